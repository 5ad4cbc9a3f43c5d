/*
 * Lets a user reset a forgotten password with a phone verification code. Tapping resend checks the
 * phone number and sends a code request through RegCodeResponser; on success a 60-second MyCount
 * countdown locks the resend button. Tapping confirm runs checkInput, then sends the phone, the
 * code and the hashed new password through SubmitResponser, and on success opens the login screen.
 * Both responsers read the text fields when they build their request parameters, and onDestroy
 * cancels any running countdown.
 */
package com.fenvanex.rongdian.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.fenvanex.rongdian.comm.ZRRDURLConstant;
import com.fenvanex.rongdian.network.ZrrdHttpAPIRequester;
import com.fenvanex.rongdian.network.ZrrdHttpAPIResponser;
import com.fenvanex.rongdian.util.CbplatDES;
import com.fenvanex.rongdian.util.MD5;
import com.fenvanex.rongdian.util.StringUtil;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 忘记密码页面
 * 
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText     mUserPhone;
	private EditText  mPhoneCode;
	private EditText     mNewpwd;
	private EditText     mNewpwd2;
	private TextView     mSubmit;
	private TextView mRegiestResendVerifiy;
	/**
	 * The resend countdown, created only after a successful code request and kept so onDestroy can
	 * cancel it.
	 */
	private CountDownTimer mc;
	
	/**
	 * Binds the input fields and registers this activity as the click listener for confirm and
	 * resend, so it must run before any click or response reads these fields.
	 */
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		mUserPhone = (EditText) findViewById(R.id.user_phone);	
		mPhoneCode= (EditText) findViewById(R.id.regiest_verifiy_nub_edt);		
		mNewpwd= (EditText) findViewById(R.id.regiest_user_input_password_edt);		
		mNewpwd2= (EditText) findViewById(R.id.regiest_user_repassword_edt);
		mSubmit = (TextView) findViewById(R.id.toconfirm);	
		mSubmit.setOnClickListener(this);
		mRegiestResendVerifiy = (TextView) findViewById(R.id.regiest_resnend_verify);		
		mRegiestResendVerifiy.setOnClickListener(this);
	}

	
	@Override
	public int getConentLayout() {
        return R.layout.zrrd_forgetpassword_activity;
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regiest_resnend_verify:
			// Only emptiness is checked here; getRegCode then checks the number format, so the two
			// cases show different toasts.
			if (mUserPhone.getText().toString().trim().equals("")) {
				showToast("请输入手机号码.");
			} else {
				getRegCode();
			}
			break;
		case R.id.toconfirm:
			if(checkInput()){
				ZrrdHttpAPIRequester requester  = new ZrrdHttpAPIRequester(new SubmitResponser());
				requester.execute(new TypeReference<Map<String, Object>>(){}.getType(),null, ZRRDURLConstant.RESETPWD_URL);
			}
			break;
		default:
			break;
		}
	}
	
	public void getRegCode() {
		String mobile = mUserPhone.getText().toString().trim();
		if(StringUtil.isMobileNO(mobile)){
			ZrrdHttpAPIRequester requester  = new ZrrdHttpAPIRequester(new RegCodeResponser());
			requester.execute(new TypeReference<Map<String, Object>>(){}.getType(),null, ZRRDURLConstant.REGIEST_GETPUKCODE_URL);
		}else{
			showToast(R.string.regiest_moblie_format_error);
		}
	}
	
	/**
	 * Checks the fields in order and shows a toast only for the first one that fails. The phone,
	 * code and new password are only checked for being non-empty. The two passwords are compared
	 * after trimming, so "abc " and "abc" match, and an empty second password fails as a mismatch.
	 */
	private boolean checkInput(){
		boolean result = false;
		String mobile = mUserPhone.getText().toString().trim();	
		String phoneCode= mPhoneCode.getText().toString().trim();
		String newpwd= mNewpwd.getText().toString().trim();
		String newpwd2= mNewpwd2.getText().toString().trim();
	    if(mobile.equals("")){
			showToast("手机号码不能为空.");
		}else if(phoneCode.equals("")){
			showToast("验证码不能为空.");
		}else if(newpwd.equals("")){
			showToast("新密码不能为空.");
		}else if(!newpwd2.equals(newpwd)){
			showToast("两次输入密码不一致.");
		}else{
			result = true;
		}
		return result;
	}
	
	public class RegCodeResponser implements ZrrdHttpAPIResponser{
		@Override
		public void onSuccess(Object data, List<?> rows,Page page,String code,String message) {
			// Only a success code starts the countdown; both branches read the toast text from the
			// "message" key of the response data map.
			if(code.equals(ZRRDURLConstant.HTTP_RESPONSER_CODE_SUCCESS)){
				mRegiestResendVerifiy.setEnabled(false);
				// 60000 ms split into 1000 ms ticks, so the button label counts down about 60
				// times before onFinish re-enables it.
				mc = new MyCount(60000, 1000);
				mc.start();
				Map<String, Object> maps = (Map<String, Object>)data;
				ForgetPasswordActivity.this.hideProgressDialog();
				showToast(maps.get("message").toString());
			}else{
				Map<String, Object> maps = (Map<String, Object>)data;
				ForgetPasswordActivity.this.hideProgressDialog();
				showToast(maps.get("message").toString());
			}
		}
	
		@Override
		public void onFailed(Exception e) {
			ForgetPasswordActivity.this.hideProgressDialog();
		}
	
		@Override
		public Map<String, Object> getRequestParams() {
			Map<String,Object> apiParams = new HashMap<String, Object>();
			String mobile = mUserPhone.getText().toString().trim();
			// The phone number is sent encrypted with the public key under "keys", while the
			// submit request sends it in plain text as "userName".
			apiParams.put("keys", new CbplatDES().getEncStringByPubkey(mobile));
			apiParams.put("type", "2");
			return apiParams;
		}
	
		@Override
		public void onRequest() {
			ForgetPasswordActivity.this.showProgressDialog(getString(R.string.tip_loading,getString(R.string.forget_pwd_page_title)));
		}
	
	}
	
	public class SubmitResponser implements ZrrdHttpAPIResponser{
		@Override
		public void onSuccess(Object data, List<?> rows,Page page,String code,String message) {
			if(code.equals(ZRRDURLConstant.HTTP_RESPONSER_CODE_SUCCESS)){
				ForgetPasswordActivity.this.showToast("密码已重置.");
				Intent showintent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
				ForgetPasswordActivity.this.startActivity(showintent);
				ForgetPasswordActivity.this.hideProgressDialog();
			}else{
				Map<String, Object> maps = (Map<String, Object>)data;
				ForgetPasswordActivity.this.hideProgressDialog();
				showToast(maps.get("message").toString());
			}
		}
	
		@Override
		public void onFailed(Exception e) {
			ForgetPasswordActivity.this.hideProgressDialog();
			showToast(R.string.tip_conn_server_failed);
		}
	
		@Override
		public Map<String, Object> getRequestParams() {
			Map<String,Object> apiParams = new HashMap<String, Object>();
			apiParams.put("userName", mUserPhone.getText().toString().trim());
			apiParams.put("phoneCode", mPhoneCode.getText().toString().trim());
			// The new password is trimmed and then MD5-hashed, so the hash matches the trimmed
			// value that checkInput compared.
			apiParams.put("newpassword", MD5.getMD5(mNewpwd.getText().toString().trim()));
			apiParams.put("ptype", "reset");
			return apiParams;
		}
	
		@Override
		public void onRequest() {
			ForgetPasswordActivity.this.showProgressDialog(getString(R.string.tip_loading,getString(R.string.forget_pwd_page_title)));
		}
	
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from changing the resend button after the activity
		// is destroyed.
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}

	/**
	* 内部类 定义一个倒计时的类
	* 
	*/
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// The button is also disabled here, so every new MyCount locks resend even without the
			// caller doing it.
			mRegiestResendVerifiy.setEnabled(false);
		}
	
		@Override
		public void onFinish() {
			mRegiestResendVerifiy.setEnabled(true);
			mRegiestResendVerifiy.setText("重新发送");
		}
	
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds, for example 59400 ms shows "(59)".
			mRegiestResendVerifiy.setText("("+ millisUntilFinished/1000 + ")重新发送");
		}
	}


	@Override
	public int getActionBarTitle() {
		return R.string.forget_pwd_page_title;
	}
	
}
