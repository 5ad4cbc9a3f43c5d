/*
 * Shows the current user's recent conversations as a list, newest activity at the top, and keeps
 * it in step with incoming pushed messages and app broadcasts. The list is loaded from the message
 * database when the view is created. After that, onMessageReceived, the broadcast receiver and the
 * delete dialog change dataList in place and call notifyDataSetChanged on the adapter that shares
 * it. A long press stores the chosen item as the dialog tag, and confirming removes it from the
 * list and deletes its messages from the database. The unread badge in the host activity is
 * recounted from the database after each such change.
 */
package com.fenvanex.rongxin.ui.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.farsunset.cim.nio.mutual.Message;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.adapter.ConversationListViewAdapter;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.ChatItem;
import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.bean.Group;
import com.fenvanex.rongxin.bean.MessageItemSource;
import com.fenvanex.rongxin.bean.SystemMsg;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.component.CustomDialog;
import com.fenvanex.rongxin.db.ConfigDBManager;
import com.fenvanex.rongxin.db.MessageDBManager;
import com.fenvanex.rongxin.message.parser.MessageParser;
import com.fenvanex.rongxin.message.parser.MessageParserFactory;
import com.fenvanex.rongxin.service.MessageNotifyService;
import com.fenvanex.rongxin.ui.base.CIMMonitorFragment;
import com.fenvanex.rongxin.util.AppTools;
import com.fenvanex.rongxin.util.MessageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConversationFragment extends CIMMonitorFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CustomDialog.OnOperationListener {

	public static final String ACTION_DELETE_CHAT = "com.rongdian.cim.DELETE_CHAT";

	public static final String ACTION_APPEND_CHAT = "com.rongdian.cim.MESSAGE_APPEND";

	public static final String ACTION_SEND_STATUS = "com.rongdian.cim.SEND_STATUS";

	User self;
	
	/**
	 * Message types left out of the recent list, the unread count and live updates; loadMessage,
	 * showNewMsgLable and onMessageReceived all pass or check this same array.
	 */
	public static String[] IGNORED_MESSAGE_TYPES = new String[]{ "100", "102", "105"};

	/**
	 * Backing list shared with the adapter by reference, so every change must be followed by
	 * notifyDataSetChanged; index 0 is the top row.
	 */
	private List<ChatItem> dataList = new ArrayList<ChatItem>();

	ListView conversationListView;
	
	CustomDialog customDialog;
	
	TextView newMsgLabel;
	
	protected ConversationListViewAdapter adapter;
	
	ChatBroadcastReceiver chatBroadcastReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here; loadMessage queries by this user's account, so the user must be set
		// before the view is created.
		self = Global.getCurrentUser();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_conversation, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		conversationListView = (ListView)findViewById(R.id.conversationList);
		adapter = new ConversationListViewAdapter(getActivity(), dataList);
		conversationListView.setAdapter(adapter);
		conversationListView.setOnItemClickListener(this);
		conversationListView.setOnItemLongClickListener(this);
		customDialog = new CustomDialog(getActivity());
		customDialog.setOperationListener(this);
		customDialog.setTitle(getString(R.string.title_delete_message));
		customDialog.setMessage(getString(R.string.tip_delete_message));
		customDialog.setButtonsText(getString(R.string.common_cancel), getString(R.string.common_confirm));
		
		// Only the initial state is set here; onNetworkChanged toggles the same panel later.
		if(!AppTools.netWorkAvailable(getActivity())){
			findViewById(R.id.networkWarnPanel).setVisibility(View.VISIBLE);
		}
		
		loadMessage();
	}
	
	
	public void loadMessage(){
		// Clears before refilling so a repeated call replaces the list instead of appending
		// duplicates.
		dataList.clear();
		dataList.addAll(MessageDBManager.getManager().getRecentMessage(self.account, IGNORED_MESSAGE_TYPES));
		adapter.notifyDataSetChanged();
	}

	private void showNewMsgLable(){
		// The badge belongs to the host activity's layout, not this fragment's view, so it is
		// looked up through getActivity on each call.
		newMsgLabel = (TextView)getActivity().findViewById(R.id.badge_chat_unread_count);
		int sum = MessageDBManager.getManager().queryNewCount(IGNORED_MESSAGE_TYPES);
		if(sum > 0){
			// Counts above 99 are capped in the text: 150 shows "99+", 7 shows "7"; zero or less
			// hides the badge.
			newMsgLabel.setText(sum > 99 ? "99+" : String.valueOf(sum));
			newMsgLabel.setVisibility(View.VISIBLE);
		}else {
			newMsgLabel.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MessageItemSource data = dataList.get(position).source;
		// Hides this row's unread marker at once; the three checks below are independent, so a
		// source that matches none of them opens nothing.
		view.findViewById(R.id.item_newmsg_label).setVisibility(View.GONE);
		if(data instanceof Group){
			Intent intent = new Intent(getActivity(), GroupChatActivity.class);
			intent.putExtra(Constant.CHAT_OTHRES_ID, ((Group)data).groupId);
			intent.putExtra(Constant.CHAT_OTHRES_NAME, ((Group)data).name);
			startActivity(intent);
		}
		
		if(data instanceof Friend){
			Intent intent = new Intent(getActivity(), FriendChatActivity.class);
			intent.putExtra(Constant.CHAT_OTHRES_ID, ((Friend)data).account);
			intent.putExtra(Constant.CHAT_OTHRES_NAME, ((Friend)data).name);
			startActivity(intent);
		}
		
		if(data instanceof SystemMsg){
			Intent intent = new Intent(getActivity(), SystemMessageActivity.class);
			startActivity(intent);
		}
		
	}
	
	@Override
	public void onMessageReceived(Message message) {
		com.fenvanex.rongxin.bean.Message msg = MessageUtil.transform(message);
		// Drops action messages, types starting with "8" and the ignored types before anything
		// else is looked up, so they never reach the list or the badge.
		if(msg.isActionMessage() ||  msg.type.startsWith("8") || Arrays.asList(IGNORED_MESSAGE_TYPES).contains(msg.type) ){
			return ;
		}
		
		// Type "3" messages from senders marked as ignored are skipped
		if(msg.type.equals("3") 
				&&  "1".equals(ConfigDBManager.getManager().queryValue("ignore"+message.getSender()))){
			return;
		}
		
		// The badge is recounted from the database after the append rather than incremented, so it
		// matches the stored unread state.
		appendMessage(msg);
		showNewMsgLable();
	}

	@Override
	public void onLeftClick() {
		customDialog.dismiss();
	}

	@Override
	public void onRightClick() {
		customDialog.dismiss();
		// The tag set in onItemLongClick is the ChatItem itself, so remove(Object) drops that
		// entry; the database rows for the same source id are deleted next and the badge is
		// recounted.
		dataList.remove(customDialog.getTag());
		adapter.notifyDataSetChanged();
		
		MessageItemSource source = ((ChatItem)customDialog.getTag()).source;
		String id = source.getId();
		MessageDBManager.getManager().deleteBySender(id);
		showNewMsgLable();

	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
		// Stores the row's item on the dialog so onRightClick knows which conversation to delete;
		// returning true consumes the long press so onItemClick does not also fire.
		customDialog.setTag(dataList.get(index));
		customDialog.show();
		return true;
	}
	
	@Override
	public void onNetworkChanged(NetworkInfo info) {
		// A null NetworkInfo is treated as no connection and shows the warning panel; any non-null
		// info hides it.
		if(info != null){
			findViewById(R.id.networkWarnPanel).setVisibility(View.GONE);
		}else{
			findViewById(R.id.networkWarnPanel).setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Accepts either a bean Message, which is wrapped into a ChatItem with its source decoded by
	 * the parser for its type, or a ready ChatItem taken from a broadcast. A Message whose type
	 * has no parser is dropped. The content is then decoded to display text, any entry equal to
	 * the item is removed, and the item is inserted at index 0, so a conversation that already has
	 * a row moves to the top instead of appearing twice.
	 */
	public void appendMessage(Object obj){
		
		ChatItem chatItem = null; 
		
		if(obj instanceof com.fenvanex.rongxin.bean.Message){
			com.fenvanex.rongxin.bean.Message message = (com.fenvanex.rongxin.bean.Message)obj;
			if(MessageParserFactory.getFactory().getMessageParser(message.type) == null){
				return;
			}
			chatItem = new ChatItem();
			chatItem.message = message;
			chatItem.source = MessageParserFactory.getFactory().getMessageParser(message.type).decodeMessageSource(message);
		}
		if(obj instanceof ChatItem){
			chatItem = (ChatItem)obj;
		}
		
		
		MessageParser parser = MessageParserFactory.getFactory().getMessageParser(chatItem.message.type);
		
		if(parser != null){
			chatItem.message.content = parser.decodeContentToString(chatItem.message);
			dataList.remove(chatItem);
			dataList.add(0, chatItem);
			adapter.notifyDataSetChanged();
		}

	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		chatBroadcastReceiver = new ChatBroadcastReceiver();
		// Registered on attach and unregistered in onDestroy, so the three actions are handled for
		// as long as the fragment exists.
		getActivity().registerReceiver(chatBroadcastReceiver, chatBroadcastReceiver.getIntentFilter());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(chatBroadcastReceiver);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		showNewMsgLable();
		// Stops the notification service whenever the conversation list resumes; the badge is
		// refreshed first from the database.
		getActivity().stopService(new Intent(getActivity(), MessageNotifyService.class));
	}
	
	/**
	 * Applies app-wide broadcasts to dataList: append adds a conversation or moves it to the top,
	 * delete removes one row, and send status rewrites a row in place.
	 */
	public class ChatBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(ACTION_APPEND_CHAT.equals(intent.getAction())){
				appendMessage(intent.getSerializableExtra("data"));
			}			
			if (ACTION_DELETE_CHAT.equals(intent.getAction())) {
				String sender = intent.getStringExtra("sender");
				String type = intent.getStringExtra("type");
				for (int i = 0; i < dataList.size(); i++) {
					String exitSender = dataList.get(i).source.getId();
					String targetType = dataList.get(i).source.getSourceType();
					// Both the id and the source type must match; only the first match is removed
					// and the loop then stops, so the index shift caused by remove never matters.
					if (exitSender.equals(sender) && type.equals(targetType)) {
						dataList.remove(i);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
			
			if(ACTION_SEND_STATUS.equals(intent.getAction())){
				com.fenvanex.rongxin.bean.Message message = (com.fenvanex.rongxin.bean.Message)intent.getSerializableExtra(com.fenvanex.rongxin.bean.Message.NAME);
				MessageParser parser = MessageParserFactory.getFactory().getMessageParser(message.type);
				ChatItem chatItem = new ChatItem();
				message.content = parser.decodeContentToString(message);
				chatItem.message = message;
				chatItem.source =  parser.decodeMessageSource(message);
				
				// Unlike append, an existing equal item is replaced at its current position, so a
				// status update does not reorder the list; if no equal item exists, nothing is
				// added.
				int index = dataList.indexOf(chatItem);
				
				if( index >= 0 ){
					dataList.set(index, chatItem);
					adapter.notifyDataSetChanged();
				}
		      
			}
		
		}
		
		
		/**
		 * Used when registering in onAttach; the three actions are the constants that onReceive
		 * checks.
		 */
		public IntentFilter getIntentFilter(){
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_APPEND_CHAT);
			filter.addAction(ACTION_SEND_STATUS);
			filter.addAction(ACTION_DELETE_CHAT);
			return filter;
		}
	}

}
