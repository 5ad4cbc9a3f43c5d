package com.fenvanex.rongxin.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.component.ChatListView;
import com.fenvanex.rongxin.component.CustomInputPanelView;
import com.fenvanex.rongxin.component.SimpleInputPanelView;
import com.fenvanex.rongxin.db.MessageDBManager;
import com.fenvanex.rongxin.ui.base.CIMMonitorFragmentActivity;
import com.fenvanex.rongxin.util.FileUtil;
import com.fenvanex.rongxin.util.MessageUtil;

import java.io.File;

/**
 * The chat with a friend (extras othersId, othersName), type "1" messages. A new message joins the
 * list unsent, and its row sends it. Holding the voice button records a voice message.
 */
public class FriendChatActivity extends CIMMonitorFragmentActivity implements SimpleInputPanelView.OnOperationListener,
		ChatListView.OnMessageDeleteListenter, View.OnTouchListener {
	static final int THUMBNAIL_SIDE = 200;

	protected String othersId;
	protected User self;
	ChatListView chatList;
	CustomInputPanelView inputPanel;
	MediaRecorder recorder;
	File recording;
	long recordStart;

	/** The type of this chat's messages. */
	protected String chatType() {
		return "1";
	}

	/** Who the received rows are from: the friend, or null in a group. */
	protected Friend others() {
		Friend friend = new Friend();
		friend.account = othersId;
		friend.name = getIntent().getStringExtra(Constant.CHAT_OTHRES_NAME);
		return friend;
	}

	@Override
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		self = Global.getCurrentUser();
		othersId = getIntent().getStringExtra(Constant.CHAT_OTHRES_ID);
		setTitle(getIntent().getStringExtra(Constant.CHAT_OTHRES_NAME));
		chatList = (ChatListView) findViewById(R.id.chat_list);
		chatList.init(self, others(), this);
		chatList.setMessages(MessageDBManager.getManager().queryMessages(othersId, chatType()));
		MessageDBManager.getManager().markRead(othersId);
		inputPanel = (CustomInputPanelView) findViewById(R.id.customInputPanelView);
		inputPanel.setOnOperationListener(this);
		findViewById(R.id.voiceButton).setOnTouchListener(this);
	}

	@Override
	public void onSendContent(String content) {
		send(Constant.MessageFileType.TYPE_TEXT, content);
		inputPanel.setContent("");
	}

	/** Adds an unsent message; its row saves and sends it. */
	void send(String fileType, String content) {
		Message message = new Message();
		message.gid = String.valueOf(System.currentTimeMillis());
		message.type = chatType();
		message.sender = self.account;
		message.receiver = othersId;
		message.fileType = fileType;
		message.content = content;
		message.status = Constant.MessageStatus.STATUS_NO_SEND;
		message.createTime = System.currentTimeMillis();
		chatList.addMessage(message);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == 1) {
			sendImage(inputPanel.photoFile);
		} else if (requestCode == 2) {
			sendImage(new File(data.getData().getPath()));
		} else if (requestCode == 3) {
			JSONObject content = JSON.parseObject(data.getStringExtra("info"));
			content.put("key", System.currentTimeMillis() + "_" + content.getString("name"));
			content.put("path", data.getStringExtra("file"));
			send(Constant.MessageFileType.TYPE_FILE, content.toJSONString());
		} else if (requestCode == 4) {
			JSONObject content = new JSONObject();
			content.put("latitude", data.getDoubleExtra("latitude", 0));
			content.put("longitude", data.getDoubleExtra("longitude", 0));
			content.put("address", data.getStringExtra("address"));
			send(Constant.MessageFileType.TYPE_MAP, content.toJSONString());
		}
	}

	/** Keeps the picture and a thumbnail under new keys in the image cache, then sends them. */
	void sendImage(File picture) {
		try {
			JSONObject content = FileUtil.keepImage(picture, THUMBNAIL_SIDE);
			if (content != null) {
				content.remove("ow");
				content.remove("oh");
				send(Constant.MessageFileType.TYPE_IMAGE, content.toJSONString());
			}
		} catch (Exception e) {
			showToast(e.getMessage());
		}
	}

	/** Records while the voice button is held; letting go sends the recording. */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			recording = new File(Constant.CACHE_DIR_VOICE, "voice_" + System.currentTimeMillis() + ".amr");
			recording.getParentFile().mkdirs();
			try {
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setOutputFile(recording.getAbsolutePath());
				recorder.prepare();
				recorder.start();
			} catch (Exception e) {
				recorder = null;
				return true;
			}
			recordStart = SystemClock.elapsedRealtime();
			findViewById(R.id.recordingPanelView).setVisibility(View.VISIBLE);
		} else if (recorder != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
			recorder.stop();
			recorder.release();
			recorder = null;
			findViewById(R.id.recordingPanelView).setVisibility(View.GONE);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				JSONObject content = new JSONObject();
				content.put("key", recording.getName());
				content.put("length", Math.max(1, (SystemClock.elapsedRealtime() - recordStart) / 1000));
				send(Constant.MessageFileType.TYPE_VOICE, content.toJSONString());
			}
		}
		return true;
	}

	@Override
	public void onMessageReceived(com.farsunset.cim.nio.mutual.Message pushed) {
		Message message = MessageUtil.transform(pushed);
		if (chatType().equals(message.type) && (othersId.equals(message.sender) || othersId.equals(message.receiver))) {
			chatList.addMessage(message);
			MessageDBManager.getManager().markRead(othersId);
		}
	}

	/**
	 * A broadcast leaves as a copy, as it does through the system, so that a receiver that changes
	 * the message it is sent (ConversationFragment does) leaves this chat's rows as they are.
	 */
	@Override
	public void sendBroadcast(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		super.sendBroadcast(copy);
	}

	@Override
	public void onDelete(Message message) {
		MessageDBManager.getManager().deleteMessage(message.gid);
		chatList.removeMessage(message);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_friend_chat;
	}

	@Override
	public int getActionBarTitle() {
		return 0;
	}
}
