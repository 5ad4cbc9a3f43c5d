/*
 * Answers a request to join one of this user's groups. Refusing sends a type "2" message naming
 * the group to the applicant and records the refusal locally. Agreeing calls the group-member-add
 * API with the group id and the applicant's account. On a 200 code it marks the request agreed,
 * stores the applicant as a group member, and sends the applicant a type "103" message built from
 * the locally stored group.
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
import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.bean.Group;
import com.fenvanex.rongxin.bean.GroupMember;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.MessageItemSource;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.bean.SystemMsg;
import com.fenvanex.rongxin.db.GroupDBManager;
import com.fenvanex.rongxin.db.GroupMemberDBManager;
import com.fenvanex.rongxin.db.MessageDBManager;
import com.fenvanex.rongxin.message.parser.MessageParser;
import com.fenvanex.rongxin.message.parser.MessageParserFactory;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.network.HttpAPIResponser;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Type102RequestHandler extends RequestHandler  implements HttpAPIResponser{


	public Type102RequestHandler(){
		// This handler receives the replies of its own requester.
		this.requester = new HttpAPIRequester(this);
	}
	
	@Override
	public CharSequence getMessage() {
		
		JSONObject json= JSON.parseObject(message.content);
		//本地数据库查找对应的群组
		Group target = GroupDBManager.getManager().queryGroup(json.getString("targetGroupId"));
		
	    SpannableString text =new SpannableString(context.getString(R.string.tip_request_joingroup,json.getString("sourceName"),target.name));
	    text.setSpan(new ForegroundColorSpan(Color.parseColor("#3C568B")), 0, json.getString("sourceName").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    text.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, json.getString("sourceName").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
	}

	@Override
	public String getTitle() {
		return "入群申请";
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
		apiParams.put("content", context.getString(R.string.tip_refuse_joingroup, self.truename,json.getString("targetGroupName")));
		apiParams.put("receiver", json.getString("sourceAccount"));
		apiParams.put("type", "2");
		//拒绝加入群组接口
		HttpAPIRequester.execute(apiParams, Constant.SERVER_URL + "/cgi/message_send.api");
		
		// The refusal is stored locally after the send call without checking its outcome.
		json.put(SystemMsg.HANDLE_RESULT, SystemMsg.RESULT_REFUSE);
		message.content = json.toJSONString();
		 
		 MessageDBManager.getManager().modifyMsgContent(message);
		 context.showToast(context.getString(R.string.tip_handle_succeed));
		context.finish();
	}
	
	
	
	 @Override
	public void handleAgree() {
		Type type = new TypeReference<JSONObject>(){}.getType();
		//同意添加群组成员接口
		requester.execute(type, null, Constant.SERVER_URL + "/cgi/groupMember_add.api");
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
		// Other codes only close the dialog; nothing is stored and the activity stays open.
		if(CIMConstant.ReturnCode.CODE_200.equals(code)){
			JSONObject json= JSON.parseObject(message.content);
			
			// Records agreement through batchModifyAgree, keyed by the applicant's account and
			// this message type, before anything else is stored.
			MessageDBManager.getManager().batchModifyAgree(json.getString("sourceAccount"), message.type);
			context.showToast(context.getString(R.string.tip_handle_succeed));
			
			Message newMsg = new Message();
			newMsg.receiver = json.getString("sourceAccount");
			
			HashMap<String, Object> inputData = new HashMap<String, Object>();
			inputData.put("user", self);
			inputData.put("message", newMsg);
			
			// The group is read again from the local table and passed under "group" to the type
			// "103" parser, whose lookup depends on newMsg.type being set first.
			Group target = GroupDBManager.getManager().queryGroup(json.getString("targetGroupId"));
			inputData.put("group", target);
			newMsg.type = "103";
			MessageParser msgParser = MessageParserFactory.getFactory().getMessageParser(newMsg.type);
			msgParser.encodeContentToJson(inputData);
			
			// Empties the shared map of the keys left by getRequestParams; the reply message below
			// uses its own map.
			apiParams.clear();
			
			GroupMember member = new GroupMember();
			member.groupId = target.groupId;
			member.account = newMsg.receiver;
			// The member's gid is the current time in milliseconds as text.
			member.gid = String.valueOf(System.currentTimeMillis());
			member.host = "0";
			GroupMemberDBManager.getManager().saveMember(member);
			
			//和申请入群成员的对话
			HashMap<String,Object> apiParams103 = new HashMap<String,Object>();
			apiParams103.put("content", newMsg.content);
			apiParams103.put("sender", Constant.SYSTEM);
			apiParams103.put("receiver", newMsg.receiver);
			apiParams103.put("type", newMsg.type);
			HttpAPIRequester.execute(apiParams103, Constant.SERVER_URL + "/cgi/message_send.api");
			
			
			context.finish();
		
		}
	}

	@Override
	public void onFailed(Exception e) {
		// On failure only the progress dialog is closed.
		context.hideProgressDialog();
	}

	// HTTP请求接口提交参数
	@Override
	public Map<String, Object> getRequestParams() {
		JSONObject json= JSON.parseObject(message.content);
		// The applicant, not the current user, is the account added to the group.
		apiParams.put("groupId", json.getString("targetGroupId"));
		apiParams.put("account", json.getString("sourceAccount"));
		return apiParams;
	}

	@Override
	public void onRequest() {
		// Shows the progress dialog that onSuccess and onFailed both close.
		context.showProgressDialog(context.getString(R.string.tip_loading, context.getString(R.string.common_handle)));
		
	}

	
}
