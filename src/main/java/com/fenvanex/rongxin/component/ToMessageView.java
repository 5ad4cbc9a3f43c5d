/*
 * Shows one outgoing chat message and runs its sending. onFinishInflate looks up the child views,
 * so it must run before displayMessage. displayMessage stores the message as the tag, loads the
 * sender's avatar and lets a subclass fill the bubble through initMessage. statusHandler then
 * shows the progress bar or resend icon and sends any unsent message. A send saves the message,
 * marks it sending, broadcasts the status and runs a SendMessageRequester. onMessageSend records
 * the result and broadcasts again, and a long press opens a copy/delete dialog.
 */
package com.fenvanex.rongxin.component;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.app.GlobalMediaPlayer;
import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.db.MessageDBManager;
import com.fenvanex.rongxin.network.SendMessageRequester;
import com.fenvanex.rongxin.ui.chat.ConversationFragment;

public class ToMessageView extends RelativeLayout implements SendMessageRequester.OnMessageSendCallBack, View.OnLongClickListener, OptionsDialog.OnOperationListener, View.OnClickListener{
	WebImageView my_headImageView;
	View message_content, icon_resend;
	EmoticonsTextView my_text;
	ChatWebImageView my_image_layout;
	ChatVoiceView my_voice_layout;
	ChatFileView my_file_layout;
	ChatMapView my_map_layout;
	ProgressBar sendProgressbar;
	SendMessageRequester requester;
	OptionsDialog optionsDialog;
	/**
	 * Must be set before the user picks delete, since onItemClick calls it directly.
	 */
	ChatListView.OnMessageDeleteListenter OnMessageDeleteListenter;
	public Context _context;
	
	public ToMessageView(Context context) {
		super(context);
		_context = context;
	}

	public ToMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
	}

	public ToMessageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_context = context;
	}
	
	public void setOnMessageDeleteListenter(ChatListView.OnMessageDeleteListenter listenter){
		this.OnMessageDeleteListenter = listenter;
	}
	
	@Override
	public void onFinishInflate() {
		message_content = findViewById(R.id.message_content);
		message_content.setOnClickListener(null);
		icon_resend = findViewById(R.id.icon_resend);
		icon_resend.setOnClickListener(this);
		sendProgressbar = (ProgressBar) findViewById(R.id.sendinProgressbar);
		my_headImageView = (WebImageView) findViewById(R.id.my_headImageView);
		my_text = (EmoticonsTextView) findViewById(R.id.my_text);
		my_image_layout = (ChatWebImageView) findViewById(R.id.my_image_layout);
		my_voice_layout = (ChatVoiceView) findViewById(R.id.my_voice_layout);
		my_file_layout = (ChatFileView) findViewById(R.id.my_file_layout);
		my_map_layout = (ChatMapView) findViewById(R.id.my_map_layout);
		message_content.setOnLongClickListener(this);
		// One dialog per row, reused for every message the row shows.
		optionsDialog = new OptionsDialog(_context);
		optionsDialog.setOperationListener(this);
	}
	
	public final void displayMessage(Message message, User self, Friend others){
		// Done first because sendMessage, onLongClick and onItemClick all read the message back
		// through getTag.
		setTag(message);
		my_headImageView.load(Constant.BuildIconUrl.geIconUrl(self.account), R.drawable.icon_head_default);
		// Clears the tap handler from the message this row showed before; subclasses set their own
		// in initMessage.
		message_content.setOnClickListener(null);
		initMessage(message, self, others);
		statusHandler(message);
	}
	
	@Override
	public Object getTag() {
		// Reads the keyed tag on the bubble, so it returns null until setTag runs, and needs
		// onFinishInflate to have run.
		return message_content.getTag(R.id.message_content);
	}
	
	@Override
	public void setTag(Object obj) {
		// The row's own tag is what findViewWithTag matches, which lets onMessageSend find the row
		// now showing a message.
		super.setTag(obj);
		message_content.setTag(R.id.message_content, obj);
	}
	/**
	 *  desc:展示聊天信息
	 */
	public void initMessage(Message message, User self, Friend others){
	}
	
	/**
	 *  desc:处理状态变化情况
	 */
	private void statusHandler(Message message){
		// The three checks are separate; a status matching none of them hides both the progress
		// bar and the resend icon.
		if (Constant.MessageStatus.STATUS_SENDING.equals(message.status)){
			sendProgressbar.setVisibility(View.VISIBLE);
		}else{
			sendProgressbar.setVisibility(View.GONE);
		}
		if (Constant.MessageStatus.STATUS_SEND_FAILURE.equals(message.status)) {
			icon_resend.setVisibility(View.VISIBLE);
			icon_resend.setOnClickListener(this);
		} else {
			icon_resend.setVisibility(View.GONE);
		}
		// Binding an unsent message starts its send. sendMessage sets the status to sending first,
		// so binding the same message again does not send it twice.
		if (Constant.MessageStatus.STATUS_NO_SEND.equals(message.status))
			sendMessage();
	}
	
	/**
	 *  desc:发送消息
	 */
	private void sendMessage(){
		// This is the same object the row is bound to, so the status change below also changes
		// what the list holds.
		Message message = (Message) getTag();
		MessageDBManager.getManager().saveMessage(message);
		sendProgressbar.setVisibility(View.VISIBLE);
		icon_resend.setVisibility(View.GONE);
		message.status = Constant.MessageStatus.STATUS_SENDING;
		// Saved first, then its status updated by gid, so the stored copy matches the in-memory
		// status.
		MessageDBManager.getManager().updateStatus(message.gid, Constant.MessageStatus.STATUS_SENDING);
		Intent intent = new Intent();
		intent.putExtra(Message.NAME, message);
		intent.setAction(ConversationFragment.ACTION_SEND_STATUS);
		// Carries the changed message under Message.NAME so receivers of ACTION_SEND_STATUS see
		// the sending state.
		_context.sendBroadcast(intent);
		
		// A new requester for each attempt, including resends; the field holds only the latest.
		requester = new SendMessageRequester(message, this);
		requester.execute();
	}
	
	/**
	 *  desc:消息发送回调
	 */
	@Override
	public void onMessageSend(Message msg, boolean isSuccessed) {
		// The callback can arrive after this view has been reused for another row. The view now
		// tagged with msg is updated instead, or this one while it still shows msg; a row out of
		// sight shows the status when it is bound again.
		ToMessageView userChatItemView = getTag() == msg ? this : null;
		if (getParent() != null) {
			View tempView = ((View) getParent()).findViewWithTag(msg);
			if (tempView != null && tempView instanceof ToMessageView) {
				userChatItemView = (ToMessageView) tempView;
			}
		}
		// On failure only the status is changed in memory and in the database. On success the
		// whole message is saved again.
		if (!isSuccessed) {
			msg.status = Constant.MessageStatus.STATUS_SEND_FAILURE;
			if (userChatItemView != null)
				userChatItemView.icon_resend.setVisibility(View.VISIBLE);
			MessageDBManager.getManager().updateStatus(msg.gid, msg.status);
		} else {
			MessageDBManager.getManager().saveMessage(msg);
			if (userChatItemView != null)
				userChatItemView.icon_resend.setVisibility(View.GONE);
			// The sound plays on each success, even when no visible row shows the message.
			GlobalMediaPlayer.getPlayer().start(R.raw.sent_message);
		}
		Intent intent = new Intent();
		intent.putExtra(Message.NAME, msg);
		intent.setAction(ConversationFragment.ACTION_SEND_STATUS);
		_context.sendBroadcast(intent);
		// The progress bar is hidden for both outcomes, after the broadcast.
		if (userChatItemView != null)
			userChatItemView.sendProgressbar.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onLongClick(View view) {
		// Copy is hidden for any non-text message, meaning fileType is set and not "0". Returning
		// true consumes the long click, so the bubble's tap does not follow it.
		Message m= (Message) getTag();
		optionsDialog.show();
		if(m.fileType!=null&&!m.fileType.equals(Constant.MessageFileType.TYPE_TEXT))
		optionsDialog.hide(R.id.copy);
		return true;
	}

	@Override
	public void onItemClick(View v) {
		Message msg = (Message) getTag();
		optionsDialog.dismiss();
		if (v.getId() == R.id.copy) {
			ClipboardManager cmb = (ClipboardManager)_context.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the message content as plain text with no label.
			cmb.setPrimaryClip(ClipData.newPlainText(null, msg.content));
		}
		if(v.getId()==R.id.delete){
			OnMessageDeleteListenter.onDelete(msg);
		}
	}


	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.icon_resend){
			// A resend takes the same path as a first send, so it saves, marks sending and
			// broadcasts again.
			sendMessage();
		}
	}

}
