/*
 * Answers a friend request message. Refusing sends a type "2" message back to the requester and
 * records the refusal locally at once. Agreeing calls the friend-add API through the requester,
 * whose reply comes back to this handler. On a 200 code it stores the friend, marks the request
 * agreed, sends a type "101" opener and a "901" notice to the new friend, then asks for their
 * online status.
 */
package com.fenvanex.rongxin.message.request;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.farsunset.cim.nio.constant.CIMConstant;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.MessageItemSource;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.bean.SystemMsg;
import com.fenvanex.rongxin.db.FriendDBManager;
import com.fenvanex.rongxin.db.MessageDBManager;
import com.fenvanex.rongxin.message.parser.MessageParser;
import com.fenvanex.rongxin.message.parser.MessageParserFactory;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.network.HttpAPIResponser;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Type100RequestHandler extends RequestHandler implements HttpAPIResponser{
	

	public Type100RequestHandler(){
		// Registers this handler as the requester's responser, so handleAgree's reply arrives in
		// onSuccess or onFailed.
		this.requester = new HttpAPIRequester(this);
	}
	
	
	@Override
	public CharSequence getMessage() {
		
		JSONObject json= JSON.parseObject(message.content);
	    SpannableString text =new SpannableString(context.getString(R.string.tip_request_addfriend,json.getString("sourceName")));
	    // Styles characters 0 to sourceName.length() of the formatted text; with sourceName "Ann"
	    // that is indices 0 to 3, which covers the name only if the formatted string starts with
	    // it.
	    text.setSpan(new ForegroundColorSpan(Color.parseColor("#3C568B")), 0, json.getString("sourceName").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    text.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, json.getString("sourceName").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
	}

	@Override
	public String getTitle(){
		return "好友申请";
	}
	
	@Override
	public MessageItemSource decodeMessageSource() {

		JSONObject json= JSON.parseObject(message.content);
		Friend friend =new Friend();
		friend.account = json.getString("sourceAccount");
		friend.name = json.getString("sourceName");
		
		return friend;
	}

	@Override
	public void handleRefuse() {
		JSONObject json= JSON.parseObject(message.content);
		
		// 拒绝MESSAGE PARAMS
		apiParams.put("content", context.getString(R.string.tip_refuse_addfriend, self.truename));
		apiParams.put("receiver", json.getString("sourceAccount"));
		apiParams.put("type", "2");
		HttpAPIRequester.execute(apiParams, Constant.SERVER_URL + "/cgi/message_send.api");
		
		// The local refusal is recorded straight after the send call, without looking at its
		// outcome.
		json.put(SystemMsg.HANDLE_RESULT, SystemMsg.RESULT_REFUSE);
		message.content = json.toJSONString();
		 
		 MessageDBManager.getManager().modifyMsgContent(message);
		 context.showToast(context.getString(R.string.tip_handle_succeed));
		 
		context.finish();
	}
	
	 @Override
	public void handleAgree() {
		// Asks for the reply to be read as a fastjson JSONObject.
		Type type = new TypeReference<JSONObject>(){}.getType();
		//添加好友接口
		requester.execute(type, null, Constant.SERVER_URL + "/cgi/friend_add.api");
	}
	@Override
	public CharSequence getDescription() {
		JSONObject json= JSON.parseObject(message.content);
		return context.getString(R.string.tip_request_verify, json.getString("requestMsg"));
	}
	// HTTP请求接口返回数据封装
	@Override
	public void onSuccess(Object data, List<?> list, Page page, String code, String msg,String url) {
		context.hideProgressDialog();
		// Any code other than 200 only closes the progress dialog and leaves the activity open.
		if(CIMConstant.ReturnCode.CODE_200.equals(code)){
			
			JSONObject json= JSON.parseObject(message.content);
			Friend friend =new Friend();
			friend.account = json.getString("sourceAccount");
			friend.name = json.getString("sourceName");
			FriendDBManager.getManager().saveFriend(friend);
			MessageDBManager.getManager().batchModifyAgree(json.getString("sourceAccount"), message.type);
			context.showToast(context.getString(R.string.tip_handle_succeed));
			
			Message newMsg = new Message();
			newMsg.receiver = json.getString("sourceAccount");
			
			HashMap<String, Object> inputData = new HashMap<String, Object>();
			inputData.put("user", self);
			inputData.put("message", newMsg);
			
			// The type must be set before the factory lookup below, which picks the parser by it;
			// that parser fills newMsg.content from the user and message in inputData.
			newMsg.type = "101";
			MessageParser msgParser = MessageParserFactory.getFactory().getMessageParser(newMsg.type);
			msgParser.encodeContentToJson(inputData);
			
			// Clearing drops the account and friend keys left by getRequestParams before apiParams
			// is reused for the online-status query.
			apiParams.clear();
			//和好友聊天接口
			HashMap<String,Object> apiParams101 = new HashMap<String,Object>();
			apiParams101.put("content", newMsg.content);
			apiParams101.put("sender", Constant.SYSTEM);
			apiParams101.put("receiver", newMsg.receiver);
			apiParams101.put("type", newMsg.type);
			HttpAPIRequester.execute(apiParams101, Constant.SERVER_URL + "/cgi/message_send.api");
			//通知好友好友加你成功
			HashMap<String,Object> apiParams901 = new HashMap<String,Object>();
			apiParams901.put("sender", Constant.SYSTEM);
			apiParams901.put("receiver", newMsg.receiver);
			// The notice body is a JSON object with one key, sourceAccount, holding this user's
			// account.
			apiParams901.put("content", "{\"sourceAccount\":\""+self.account+"\"}");
			apiParams901.put("type", "901");
			HttpAPIRequester.execute(apiParams901, Constant.SERVER_URL + "/cgi/message_send.api");
			
			//在线状态
			apiParams.put("targetAccount", newMsg.receiver);
			apiParams.put("account", self.account);
			//监测客户端在线状态接口
			HttpAPIRequester.execute(apiParams, Constant.SERVER_URL + "/cgi/user_detectOnline.api");
			
			context.finish();
		}
	}

	@Override
	public void onFailed(Exception e) {
		// On failure only the dialog is closed; the message content is left unchanged and the
		// screen stays open.
		context.hideProgressDialog();
	}

	// HTTP请求接口提交参数
	@Override
	public Map<String, Object> getRequestParams() {
		// Sends the current user's account and the requester's account as the friend pair.
		JSONObject json= JSON.parseObject(message.content);
		apiParams.put("account", Global.getCurrentUser().account);
		apiParams.put("friend", json.getString("sourceAccount"));
		return apiParams;
	}

	@Override
	public void onRequest() {
		// Shown before the request starts and closed in both onSuccess and onFailed.
		context.showProgressDialog(context.getString(R.string.tip_loading, context.getString(R.string.common_handle)));
		
	}




	
}
