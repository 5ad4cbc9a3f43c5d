/*
 * Runs a two-page phone registration screen. A ViewFlipper moves from a phone-number page to a
 * page with the verification code, password, real name and invite code. The first tap requests an
 * SMS code and flips forward. A 60-second MyCount timer keeps the resend link disabled until it
 * finishes. Baidu location runs in the background and stores the first fix in mLocation, which
 * checkInput requires before the registration request is sent. Each request is paired with a
 * responder: its getRequestParams builds the parameters from the current field text, and its
 * onSuccess or onFailed handles the reply.
 */
package com.fenvanex.rongdian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.LocationManager;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.TypeReference;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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

public class RegiestActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Countdown for the resend link. It is replaced with a fresh instance on the first code
	 * request and when going back, and cancelled and restarted on a resend.
	 */
	private MyCount myCount;
	
	/**
	 *定位相关
	 */
	private LocationClient mLocationClient;
	/**
	 * First location fix as "latitude,longitude". It stays null until MyLocationListener fires,
	 * and submission is refused while it is null or empty.
	 */
	private String mLocation;

	/**
	 * 第一个输入页面元素控件
	 */
	private EditText mRegiestUserPhoneEdt;
	private TextView mInputPhoneToNext;
	private CheckBox mPrivacyChk;
	
	/**
	 * 第二个输入页面元素控件
	 */
	private TextView mRegiestResendVerifiy;
	private EditText mRegiestVerifiyNubEdt;
	private EditText mRegiestUserInputPasswordEdt;
	private EditText mRegiestUserRepasswordEdt;
	private EditText mSpecifiedShanghuhaoEdt;
	private EditText mTrueName;
	private EditText mIdNum;
	private TextView mVerifiyphonePreviousTxt;
	private TextView mVerifiyToConfirmTxt;
	private RadioButton mUserShanghu;
	/**
	 * Flipper page counter, incremented by moveToNext and decremented by backToInputPhoneNub. With
	 * two pages it moves between 0 and 1.
	 */
	private Integer CURRENT_PAGE_NO = 0;
	private ViewFlipper mGuideVf;
	/**
	 * Value from getDefaultUserId. When usable, it locks the invite-code field to this value.
	 */
	private String defaultUserId;
	
	@Override
	public int getConentLayout() {
		return R.layout.zrrd_regiest_activity;
	}


	@Override
	public void onBackPressed() {
		// myCount is nulled here, so onDestroy has to null-check it before cancelling.
		myCount.cancel();
		myCount=null;
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regiest_resnend_verify:
			// The "2" argument only selects RegCodeResponser2. The request parameters still send
			// type "1".
			getRegCode("2");
			break;
		case R.id.regiest_verifiyphone_toprevious:
			backToInputPhoneNub();
			break;
		case R.id.regiest_word:
			Intent regWord = new  Intent(this, RegiestWordWebviewActivity.class);
			regWord.putExtra("url", "http://sns.shop.example/3gsns/xieyi.do");
			startActivity(regWord);
			break;
		case R.id.regiest_inputphone_tonext:
			// Registration cannot start until the agreement checkbox is ticked. Without it, only a
			// toast is shown and no code is requested.
			boolean pc=mPrivacyChk.isChecked();
			if(pc==false){
				showToast(R.string.error_must_read);
				break;
			}
			getRegCode("1");
			
			break;
        case R.id.regiest_verifiyphone_toconfirm: //提交注册 
        	// Nothing is sent unless every field check and the location check pass. RegResponser
        	// then reads the fields again when it builds the parameters.
        	if(checkInput()){
        		ZrrdHttpAPIRequester requester = new ZrrdHttpAPIRequester(new RegResponser());
    			requester.execute(new TypeReference<Map<String, Object>>() {}.getType(), null,
    					"http://seller.shop.example/3gsellertool/register.do");
    			// Runs right after the request is queued, not after it completes.
    			turnOffGps();
            }
			break;
		default:
			break;
		}	
    }
	
	/**
	 * Does not switch GPS off. It only shows a long toast when the GPS provider is enabled,
	 * suggesting the user turn it off.
	 */
	protected void turnOffGps() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);  
        // 判断GPS是否正常启动  
        boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);  
        if (isOpen) {  
            Toast.makeText(getApplicationContext(), "GPS开启中,为了节省电量,可以选择关闭", Toast.LENGTH_LONG).show();  
        }  
   }
	
	/**
	 * Disables the resend link before validating the number. A number rejected by
	 * StringUtil.isMobileNO only produces a toast, and no request is made.
	 */
	public void  getRegCode(String type){
		mRegiestResendVerifiy.setEnabled(false);
		String mobile=mRegiestUserPhoneEdt.getText().toString().trim();
		if(StringUtil.isMobileNO(mobile)){
		  ZrrdHttpAPIRequester requester;
		  // "1" is the first request, which flips to page two on success. Any other value uses the
		  // resend responder, which only restarts the timer.
		  if(type.equals("1")){
			   requester = new ZrrdHttpAPIRequester(new RegCodeResponser());	
		  }else{
			   requester = new ZrrdHttpAPIRequester(new RegCodeResponser2());
		  }
		  
		  requester.execute(new TypeReference<Map<String, Object>>() {}.getType(), null, "http://seller.shop.example/3gsellertool/pub/regcode.do");
		 }else{
		     showToast(R.string.regiest_moblie_format_error);
		}
	}
	
	/**
	 * Checks the fields in a fixed order and stops at the first failure, focusing that field and
	 * showing a toast. The order is code, password, password match, real name, invite code, then
	 * location. The ID number is read but not checked.
	 */
	public boolean checkInput(){
		boolean flag=false;
    	String phonecode=mRegiestVerifiyNubEdt.getText().toString().trim();
    	String password=mRegiestUserInputPasswordEdt.getText().toString().trim();
        String rePassowrd=mRegiestUserRepasswordEdt.getText().toString().trim();
        String shanghuhao=mSpecifiedShanghuhaoEdt.getText().toString().trim();
        String truename = mTrueName.getText().toString().trim();
        mIdNum.getText().toString().trim();
            if("".equals(phonecode)){
            	mRegiestVerifiyNubEdt.requestFocus();
    			showToast("验证码不能为空!");
    			return flag;
    		}else if("".equals(password)){
    			showToast("请输入密码!");
    			mRegiestUserInputPasswordEdt.requestFocus();
    			return flag;
    		}else if(!password.equals(rePassowrd)){
    			mRegiestUserInputPasswordEdt.requestFocus();
    			showToast("两次输入密码不一样!");
    			return flag;
    		}else if("".equals(truename)){
    			showToast("真实姓名不能为空!");
    			mTrueName.requestFocus();
    			return flag;
    		}else if("".equals(shanghuhao)){
    			showToast("邀请码不能为空!");
    			mSpecifiedShanghuhaoEdt.requestFocus();
    			return flag;
    		}else{
    			// The location check comes last. A form that is otherwise valid still fails if no
    			// Baidu fix has arrived yet.
    			if (mLocation != null && !mLocation.equals("")) {
    				flag=true;
				} else {
					showToast(R.string.error_cant_location);
					return flag;
				}
    		}
            
		    return flag;
		
	}

	
	 	/**
	 	 * Slides back to the phone page and cancels the running countdown. It is replaced with a
	 	 * new timer that is not started, so the resend link keeps its current enabled state.
	 	 */
	 	private void backToInputPhoneNub() {
        CURRENT_PAGE_NO -= 1;
        mGuideVf.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
        mGuideVf.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
        mGuideVf.showPrevious();
        myCount.cancel();
		myCount = new MyCount(60000, 1000); 
    }
	 	
	 /**
	  * Slides forward one page with left-push animations. It is called only after a successful
	  * first code request.
	  */
	 private void moveToNext() {
	       CURRENT_PAGE_NO += 1;
	       mGuideVf.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
	       mGuideVf.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
	       mGuideVf.showNext();
	   }
	 
	@Override
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The timer is created here so onBackPressed never cancels a null timer, even if no code
		// was ever requested.
		myCount = new MyCount(60000, 1000);
		
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);
		option.setCoorType("gcj02");//返回的定位结果坐标系为gcj02
		// Requests fixes every 1000 ms. MyLocationListener stops the client after the first
		// result, so in practice only one fix is kept.
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);
		mLocationClient = new LocationClient(getApplicationContext());// 声明LocationClient类
		mLocationClient
				.registerLocationListener(new MyLocationListener());
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		
		mGuideVf = (ViewFlipper) findViewById(R.id.guide_flipper);
		mRegiestUserPhoneEdt = (EditText) findViewById(R.id.regiest_user_phone_edt);
		mInputPhoneToNext = (TextView) findViewById(R.id.regiest_inputphone_tonext);
		mInputPhoneToNext.setOnClickListener(this);
		mPrivacyChk=(CheckBox)findViewById(R.id.privacy_chk);
		mRegiestResendVerifiy = (TextView) findViewById(R.id.regiest_resnend_verify);
		mRegiestResendVerifiy.setOnClickListener(this);
		mRegiestVerifiyNubEdt = (EditText) findViewById(R.id.regiest_verifiy_nub_edt);
		mRegiestUserInputPasswordEdt = (EditText) findViewById(R.id.regiest_user_input_password_edt);
		mRegiestUserRepasswordEdt = (EditText) findViewById(R.id.regiest_user_repassword_edt);
		mVerifiyphonePreviousTxt = (TextView) findViewById(R.id.regiest_verifiyphone_toprevious);
		mVerifiyphonePreviousTxt.setOnClickListener(this);
		mVerifiyToConfirmTxt = (TextView) findViewById(R.id.regiest_verifiyphone_toconfirm);
		mVerifiyToConfirmTxt.setOnClickListener(this);
		findViewById(R.id.regiest_word).setOnClickListener(this);
		mSpecifiedShanghuhaoEdt = (EditText) findViewById(R.id.specified_shanghuhao_edt);
		defaultUserId = getDefaultUserId();
		// The empty-string check is null-safe, so the null test can come second. The literal text
		// "null" is also treated as no value.
		if(!"".equals(defaultUserId)&&defaultUserId!=null&&!"null".equals(defaultUserId))
		{
			mSpecifiedShanghuhaoEdt.setText(defaultUserId);
			mSpecifiedShanghuhaoEdt.setEnabled(false);
		}
		
		
		mTrueName = (EditText) findViewById(R.id.trueName);
		mIdNum = (EditText) findViewById(R.id.idNum);
		// The resend link starts disabled. Only MyCount.onFinish or a failed resend enables it
		// again.
		mRegiestResendVerifiy.setEnabled(false);
	}
	
	
	

	@Override
	public int getActionBarTitle() {
		return R.string.label_register;
	}

	@Override
	protected void onDestroy() {
		// Stops the location client in case no fix arrived to stop it earlier.
		mLocationClient.stop();
		if (myCount != null) {
			myCount.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * 重新获取注册验证码
	 *       
	 */

	public class RegCodeResponser2 implements ZrrdHttpAPIResponser {

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Object data, List<?> list, Page page, String code, String url) {
			// On success the existing countdown is cancelled and restarted from 60 seconds. No
			// page change happens because the user is already on page two.
			if (code.equals(ZRRDURLConstant.HTTP_RESPONSER_CODE_SUCCESS)) {
				myCount.cancel();
				myCount.start();
				hideProgressDialog();
			} else {
				Map<String, Object> result = (Map<String, Object>) data;
				// On a non-success code, data is treated as a map, and its "message" entry is
				// shown as the error.
				showToast(result.get("message").toString());
				hideProgressDialog();
				mRegiestResendVerifiy.setEnabled(true);
			}
		}

		@Override
		public void onFailed(Exception e) {
			hideProgressDialog();
			// A failed resend re-enables the link so the user can retry without waiting for the
			// timer.
			mRegiestResendVerifiy.setEnabled(true);
		}

		@Override
		public Map<String, Object> getRequestParams() {

			Map<String, Object> apiParams = new HashMap<String, Object>();
			String mobile = mRegiestUserPhoneEdt.getText().toString().trim();
			// The mobile number is sent only in encrypted form under "keys", using CbplatDES with
			// its public key.
			apiParams.put("keys", new CbplatDES().getEncStringByPubkey(mobile));
			apiParams.put("type", "1");

			return apiParams;
		}

		@Override
		public void onRequest() {
			showProgressDialog(getString(R.string.tip_loading, getString(R.string.regiest_page_title)));

		}
	}

	/**
	 * 获取注册验证码
	 *       
	 */

	public class RegCodeResponser implements ZrrdHttpAPIResponser {

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Object data, List<?> list, Page page, String code, String url) {
			if (code.equals(ZRRDURLConstant.HTTP_RESPONSER_CODE_SUCCESS)) {
				// A new timer replaces the old instance instead of restarting it, then the view
				// flips to the code-entry page.
				myCount = new MyCount(60000, 1000);
				myCount.start();
				moveToNext();
				hideProgressDialog();
			} else {
				Map<String, Object> result = (Map<String, Object>) data;
				showToast(result.get("message").toString());
				hideProgressDialog();
			}
		}

		@Override
		public void onFailed(Exception e) {
			// On failure the user stays on the phone page with the dialog hidden.
			hideProgressDialog();

		}

		@Override
		public Map<String, Object> getRequestParams() {

			Map<String, Object> apiParams = new HashMap<String, Object>();
			String mobile = mRegiestUserPhoneEdt.getText().toString().trim();
			apiParams.put("keys", new CbplatDES().getEncStringByPubkey(mobile));
			apiParams.put("type", "1");

			return apiParams;
		}

		@Override
		public void onRequest() {
			showProgressDialog(getString(R.string.tip_loading, getString(R.string.regiest_page_title)));

		}
	}
	
	
	
	/**
	 * 注册服务
	 * 
	 */
	public class RegResponser implements ZrrdHttpAPIResponser {

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(Object data, List<?> list, Page page, String code, String url) {
			// On success the hand-off to LoginActivity passes the username and the plain password.
			// The request itself sent only the MD5 hash.
			if (code.equals(ZRRDURLConstant.HTTP_RESPONSER_CODE_SUCCESS)) {	 
				hideProgressDialog();
				showToast("恭喜您，注册成功");
				Intent loginActivity= new Intent(RegiestActivity.this, LoginActivity.class);
				String userName = mRegiestUserPhoneEdt.getText().toString().trim();
				String password = mRegiestUserInputPasswordEdt.getText().toString().trim();
				loginActivity.putExtra("username", userName);
				loginActivity.putExtra("password", password);
				startActivity(loginActivity);
			} else {
				Map<String, Object> result = (Map<String, Object>) data;
				showToast(result.get("message").toString());
				hideProgressDialog();
			}
		}

		@Override
		public void onFailed(Exception e) {
			hideProgressDialog();

		}

		@Override
		public Map<String, Object> getRequestParams() {
			
		
			Map<String, Object> apiParams = new HashMap<String, Object>();
			String userName = mRegiestUserPhoneEdt.getText().toString().trim();
			String  phoneCode= mRegiestVerifiyNubEdt.getText().toString().trim();
			String  password= mRegiestUserInputPasswordEdt.getText().toString().trim();
			String  trueName= mTrueName.getText().toString().trim();
			mIdNum.getText().toString().trim();
			String shanghuhao= mSpecifiedShanghuhaoEdt.getText().toString().trim();
			// userType is always the buyer constant, so this screen registers only that user type.
			String  userType= ZRRDURLConstant.USERTYPE_BUYER;
			apiParams.put("userName", userName);
			apiParams.put("phoneCode", phoneCode);
			// Only the MD5 of the password is sent. The repeat field is used just for the match
			// check in checkInput.
			apiParams.put("password", MD5.getMD5(password));			
			apiParams.put("trueName", trueName);
			// The stored "latitude,longitude" string is sent as areaid, for example
			// "30.25,120.16".
			apiParams.put("areaid", mLocation);//lat+","+lng
			// The invite code is sent as resCode. It may be the locked default from
			// getDefaultUserId.
			apiParams.put("resCode", shanghuhao); 
			apiParams.put("userType", userType);
		
			return apiParams;
		}

		@Override
		public void onRequest() {
			showProgressDialog(getString(R.string.tip_loading, getString(R.string.regiest_page_title)));

		}
	} 
	
	public class MyLocationListener implements BDLocationListener {
			@Override
			public void onReceiveLocation(BDLocation location) {
			// Joins latitude and longitude with a comma and stops the client, so later fixes do
			// not overwrite the first one.
			mLocation = location.getLatitude() + "," + location.getLongitude();
			mLocationClient.stop();
			}
	}
		
		@SuppressLint("SimpleDateFormat") 
	    class MyCount extends CountDownTimer {    
	          public MyCount(long millisInFuture, long countDownInterval) {    
	              super(millisInFuture, countDownInterval);    
	          }    
	          /**
	           * Shows the remaining whole seconds. For example, 59,400 ms / 1000 gives 59, so the
	           * label reads "(59)" followed by the resend text.
	           */
	          @Override    
	          public void onTick(long millisUntilFinished) {    
	              //millisUntilFinished/1000是剩余秒数
	       	      mRegiestResendVerifiy.setText("("+millisUntilFinished/1000+")重新发送"); 
	          }    
	          @Override    
	          public void onFinish() {   
	        	// Re-enabling the link here is what allows a resend after the 60 seconds run out.
	        	// A cancelled timer never reaches this point.
	        	mRegiestResendVerifiy.setEnabled(true);
	       	    mRegiestResendVerifiy.setText("重新发送");
	          }
	      }
		
}
