/*
 * Answers an invitation for this user to join a group. The group's name, icon, summary and other
 * fields all come from the message JSON, not the local database. Refusing sends a type "2" message
 * to the inviter and records the refusal locally. Agreeing calls the group-member-add API with the
 * group id and this user's account. On a 200 code the group is stored locally from the JSON, and
 * the inviter is sent a type "106" message carrying the group's id, name and icon.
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
import com.fenvanex.rongxin.bean.Group;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.MessageItemSource;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.bean.SystemMsg;
import com.fenvanex.rongxin.db.GroupDBManager;
import com.fenvanex.rongxin.db.MessageDBManager;
import com.fenvanex.rongxin.message.parser.MessageParser;
import com.fenvanex.rongxin.message.parser.MessageParserFactory;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.network.HttpAPIResponser;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Type105RequestHandler extends RequestHandler  implements HttpAPIResponser{


	public Type105RequestHandler(){
		// Replies to handleAgree's request come back to this handler.
		this.requester = new HttpAPIRequester(this);
	}
	
	@Override
	public CharSequence getMessage() {
		
		JSONObject json= JSON.parseObject(message.content);
	    // Same text as the group-invitation list parser, with the first sourceName.length()
	    // characters colored and set bold-italic.
	    SpannableString text =new SpannableString(context.getString(R.string.tip_request_invitegroup,json.getString("sourceName"),json.getString("targetGroupName")));
	    text.setSpan(new ForegroundColorSpan(Color.parseColor("#3C568B")), 0, json.getString("sourceName").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    text.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, json.getString("sourceName").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
	}

	@Override
	public String getTitle() {
		return context.getString(R.string.tip_title_groupmessage);
	}

	
	@Override
	public MessageItemSource decodeMessageSource() {
		
		JSONObject json= JSON.parseObject(message.content);
		
		Group group = new Group();
		// Only icon and name are set; the returned Group has no group id.
		group.icon = json.getString("targetGroupIcon");
		group.name = json.getString("targetGroupName");
		
		return group;
	}

	@Override
	public void handleRefuse() {
		JSONObject json= JSON.parseObject(message.content);
		apiParams.put("content", context.getString(R.string.tip_refuse_invitegroup, self.truename,json.getString("targetGroupName")));
		apiParams.put("receiver", json.getString("sourceAccount"));
		apiParams.put("type", "2");
		//拒绝接口
		HttpAPIRequester.execute(apiParams, Constant.SERVER_URL + "/cgi/message_send.api");
		// The local refusal follows the send call without checking its result.
		json.put(SystemMsg.HANDLE_RESULT, SystemMsg.RESULT_REFUSE);
		message.content = json.toJSONString();
		 
		 MessageDBManager.getManager().modifyMsgContent(message);
		 
		 context.showToast(context.getString(R.string.tip_handle_succeed));
		context.finish();
	}
	
	 @Override
	public void handleAgree() {
		 //同意接口
		Type type = new TypeReference<JSONObject>(){}.getType();
		requester.execute(type, null, Constant.SERVER_URL + "/cgi/groupMember_add.api");
	}

	@Override
	public CharSequence getDescription() {
		JSONObject json= JSON.parseObject(message.content);
		// The description is the group's summary rather than the requester's verification message
		// used by the other two handlers.
		return json.getString("targetGroupSummary");
	}
	
	// HTTP请求接口返回数据封装
	@Override
	public void onSuccess(Object data, List<?> list, Page page, String code, String msg,String url) {
		context.hideProgressDialog();
		// Other codes only close the dialog and leave the activity open.
		if(CIMConstant.ReturnCode.CODE_200.equals(code)){
			
			JSONObject json= JSON.parseObject(message.content);
			MessageDBManager.getManager().batchModifyAgree(json.getString("sourceAccount"), message.type);
			
			context.showToast(context.getString(R.string.tip_handle_succeed));
			//存储群信息
			this.saveGroup(json);
			//和邀请成员的对话
			Message newMsg = new Message();
			newMsg.receiver = json.getString("sourceAccount");
			
			HashMap<String, Object> inputData = new HashMap<String, Object>();
			inputData.put("user", self);
			inputData.put("message", newMsg);
			
			// The type "106" parser receives the group's id, name and icon as separate keys, while
			// the join-group flow passes a Group object.
			inputData.put("targetGroupId", json.getString("targetGroupId"));
			inputData.put("targetGroupName", json.getString("targetGroupName"));
			inputData.put("targetGroupIcon", json.getString("targetGroupIcon"));
			
			// The type must be set before the factory lookup, which chooses the parser by it.
			newMsg.type = "106";
			MessageParser msgParser = MessageParserFactory.getFactory().getMessageParser(newMsg.type);
			msgParser.encodeContentToJson(inputData);
			
			// Clearing removes the groupId and account keys left by getRequestParams, since
			// apiParams is reused as the send body.
			apiParams.clear();
			apiParams.put("content", newMsg.content);
			apiParams.put("sender", Constant.SYSTEM);
			apiParams.put("receiver", newMsg.receiver);
			apiParams.put("type", newMsg.type);
			HttpAPIRequester.execute(apiParams, Constant.SERVER_URL + "/cgi/message_send.api");
			
			context.finish();
		}
	}

	//存储群信息
	private void saveGroup(JSONObject json) {
		// Copies six targetGroup fields from the invitation JSON; fastjson's getString returns
		// null for an absent key, so a missing key leaves that field null.
		Group group = new Group();
		group.groupId = json.getString("targetGroupId");
		group.name = json.getString("targetGroupName");
		group.icon = json.getString("targetGroupIcon");
		group.founder = json.getString("targetGroupFounder");
		group.summary = json.getString("targetGroupSummary");
		group.category = json.getString("targetGroupCategory");
		
		GroupDBManager.getManager().saveGroup(group);
		
	}

	@Override
	public void onFailed(Exception e) {
		// Failure only closes the progress dialog.
		context.hideProgressDialog();
	}

	// HTTP请求接口提交参数
	@Override
	public Map<String, Object> getRequestParams() {
		JSONObject json= JSON.parseObject(message.content);
		apiParams.put("groupId", json.getString("targetGroupId"));
		// The invited user, self, is the account added to the group.
		apiParams.put("account", self.account);
		return apiParams;
	}

	@Override
	public void onRequest() {
		context.showProgressDialog(context.getString(R.string.tip_loading, context.getString(R.string.common_handle)));
		
	}

	
}
