/*
 * Base for screens that answer an incoming request message with agree, refuse or ignore. Callers
 * must call setContext and setMessage before any handler method, since each one reads
 * message.content as a JSON object and uses context for strings, toasts and closing the activity.
 * Subclasses share apiParams as the body of their HTTP calls.
 */
package com.fenvanex.rongxin.message.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.MessageItemSource;
import com.fenvanex.rongxin.bean.SystemMsg;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.db.MessageDBManager;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.ui.base.BaseActivity;

import java.util.HashMap;

public abstract class RequestHandler  {

	BaseActivity context;
	Message message;
	User self;
	HttpAPIRequester requester;
	public HashMap<String,Object> apiParams = new HashMap<String,Object>();
	
	
	public void setContext(BaseActivity context){
		
		this.context = context;
		// Captures the signed-in user at this moment; subclasses read self for names and accounts.
		this.self = Global.getCurrentUser();
		
	}
	public void setMessage(Message message){
		this.message = message;
	}
	
	public void handleIgnore(){

		// Ignoring is local only: it stamps the handle result into the JSON content and persists
		// it without any network call.
		JSONObject json= JSON.parseObject(message.content);
		json.put(SystemMsg.HANDLE_RESULT, SystemMsg.RESULT_IGNORE);
		message.content = json.toJSONString();
		MessageDBManager.getManager().modifyMsgContent(message);
		 
		context.showToast(context.getString(R.string.tip_handle_succeed));
		context.finish();
	}

	public abstract void handleAgree();
	public abstract void handleRefuse();
	public abstract MessageItemSource decodeMessageSource();
	public abstract CharSequence getMessage();
	public  abstract String getTitle();
	public abstract CharSequence getDescription();
}
