/*
 * Shows one partner passed in the "partner" intent extra and, for store partners, lets the user
 * change the store discount and its open or closed status. Both edits go through one
 * HttpAPIRequester and share the inherited apiParams map. Each edit writes its "methodId" there,
 * and onSuccess and onFailed read that key back to tell which request answered. The partner's
 * fields change only after a 200 answer, and finish hands the partner back to the caller.
 */
package com.fenvanex.rongdian.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.farsunset.cim.nio.constant.CIMConstant;
import com.fenvanex.rongdian.bean.Partner;
import com.fenvanex.rongdian.comm.ZRRDURLConstant;
import com.fenvanex.rongdian.util.IntentUtils;
import com.fenvanex.rongdian.view.NumberPickerDialog;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.component.WebImageView;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.network.HttpAPIResponser;
import com.fenvanex.rongxin.ui.base.BaseActivity;
import com.fenvanex.rongxin.util.AppTools;

import java.util.List;
import java.util.Map;

public class PartnerDetailedActivity extends BaseActivity implements HttpAPIResponser,CompoundButton.OnCheckedChangeListener{
	/**
	 * Read from the intent extra. Its STORE_STATUS and DISCOUNT are updated in place after
	 * successful saves and returned in finish.
	 */
	Partner partner;
	HttpAPIRequester requester;
	NumberPickerDialog numberDialog;
	/**
	 * The last discount picked in the dialog, as a whole percent, kept so onSuccess can write it
	 * into the partner once the server accepts it.
	 */
	int finalDiscount;
	CheckBox statusSwitch;
	/**
	 * Server codes for store status: "2" is open and checks the switch, "1" is closed.
	 */
	final String STATUS_OPEN="2";
	final String STATUS_CLOSE="1";
	@Override
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);

		partner = (Partner) getIntent().getExtras().getSerializable("partner");
		findViewById(R.id.item_discount).setOnClickListener(this);
		getActionBar().setTitle(partner.TRUENAME);
		statusSwitch= (CheckBox) findViewById(R.id.statusSwitch);
		WebImageView icon = ((WebImageView) findViewById(R.id.icon));
		icon.load(Constant.BuildIconUrl.geIconUrl(partner.USERNAME));
		// Without a STORE_ID the account row is hidden and only the name is shown; with one, the
		// ID and the owner name are shown.
		if(partner.STORE_ID==null){
			findViewById(R.id.account).setVisibility(View.GONE);
			((TextView) findViewById(R.id.username)).setText("名称:"+partner.TRUENAME);
		}else{
			((TextView) findViewById(R.id.account)).setText("店铺ID:" + partner.STORE_ID);
			((TextView) findViewById(R.id.username)).setText("店主:" + partner.TRUENAME);
		}

		// U_TYPE "0" hides the shop, discount and status rows and shows the registration time
		// instead of the opening time.
		if(partner.U_TYPE.equals("0")){

			((TextView) findViewById(R.id.addtime)).setText("注册时间:" + AppTools.getDateTimeString(partner.ADDTIME));
			findViewById(R.id.item_shop).setVisibility(View.GONE);
			findViewById(R.id.item_discount).setVisibility(View.GONE);
			findViewById(R.id.item_status).setVisibility(View.GONE);
		}else{
			if(STATUS_OPEN.equals(partner.STORE_STATUS)){
				statusSwitch.setChecked(true);
			}else{
				statusSwitch.setChecked(false);
			}
			((TextView) findViewById(R.id.addtime)).setText("开店时间:" + AppTools.getDateTimeString(partner.ADDTIME));
			((TextView) findViewById(R.id.shopName)).setText(partner.STORE_NAME);
			((TextView) findViewById(R.id.discountText)).setText("当前"+(int)(partner.DISCOUNT*100)+"折");
		}

		// The listener is attached only after the initial setChecked, so showing the saved status
		// does not send a status request.
		statusSwitch.setOnCheckedChangeListener(this);
		requester = new HttpAPIRequester(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.item_shop:

				String url=ZRRDURLConstant.STORE_HOME_URL+partner.STORE_ID;
				IntentUtils.gotoWebView(this, url, R.string.zhengrong_my_rongdian);
				break;
			case R.id.item_discount:
				toDiscountSet(partner.DISCOUNT,partner.FDISCOUNT);
				break;
		}
	}

	/**
	 * Both fractions become whole percents: discount 0.85 and fa_discount 0.7 give 85 and 70. The
	 * dialog opens at the current value.
	 */
	private void toDiscountSet(float discount,float fa_discount) {
		final int currentdiscount = (int) (discount*100);
		final int minDiscount= (int) (fa_discount*100);
		numberDialog = new NumberPickerDialog(this);
		numberDialog.setOnWheelConfrimListener(new NumberPickerDialog.OnWheelConfrimListener() {
			@Override
			public void onChanged(int[] newValue) {
				// The two wheel digits form the percent. 8 and 5 give 85, which passes a minimum
				// of 70 and is sent; 6 and 9 give 69, and only a toast is shown.
				finalDiscount=newValue[0]*10+newValue[1];
				if((finalDiscount)<minDiscount){
					showToast("设置的折扣不能低于"+minDiscount+"折");
				}else{
					apiParams.put("discount",finalDiscount);
					apiParams.put("methodId","V_SETDISCOUNT");
					requester.execute(null,new TypeReference<List<Partner>>() {}.getType(),"http://seller.mall.example/3gsellertool/mainAction.do");
				}

			}
		});
		numberDialog.setTitle("当前折扣:"+currentdiscount+"折");
		numberDialog.setCurrentNumber(currentdiscount);
		numberDialog.show();
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_partner_detailed;
	}

	@Override
	public int getActionBarTitle() {
		return 0;
	}

	@Override
	public void onSuccess(Object obj, List<?> list, Page p, String code,
			String msg, String requestURL) {
		hideProgressDialog();
	
		if (CIMConstant.ReturnCode.CODE_200.equals(code)) {
			// The dialog closes only on success; after an error answer it stays open for another
			// pick.
			if(numberDialog!=null&&numberDialog.isShowing()){
				numberDialog.dismiss();
			}
			showToast("保存成功");
			// Both edits share apiParams, so the methodId written last decides which field is
			// updated.
			if(apiParams.get("methodId").equals("V_SETSTORESTATUS")){
				partner.STORE_STATUS=apiParams.get("store_status").toString();
			}
			if(apiParams.get("methodId").equals("V_SETDISCOUNT")){
				// The local copy is updated only after the server returns 200, and it is rebuilt
				// from the picked digits: 85 becomes 0.85, 5 becomes 0.05.
				partner.DISCOUNT=finalDiscount/100f;
			}

		}else{
			showToast(msg);
		}
	}

	@Override
	public void onFailed(Exception ex) {
		hideProgressDialog();
		showToast(R.string.tip_conn_server_failed);
		// The switch goes back to the saved status without sending it again.
		if(apiParams.get("methodId").equals("V_SETSTORESTATUS")){
			// Detaching the listener first keeps setChecked from calling onCheckedChanged.
			statusSwitch.setOnCheckedChangeListener(null);
			statusSwitch.setChecked(STATUS_OPEN.equals(partner.STORE_STATUS));
			statusSwitch.setOnCheckedChangeListener(this);
		}
	}

	@Override
	public Map<String, Object> getRequestParams() {
		// Every request from this screen carries the partner's store ID along with the keys set by
		// the caller.
		apiParams.put("storeid",partner.STORE_ID);
		return apiParams;
	}

	@Override
	public void onRequest() {
		showProgressDialog("正在保存.....");
		
	}
	/**
	 * Every call returns RESULT_OK with the partner, so the caller gets the saved discount and
	 * status.
	 */
	public void finish(){
		Intent it = new Intent();
		it.putExtra("partner", partner);
		setResult(RESULT_OK,it);
		super.finish();
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each toggle sends at once. The new status reaches the partner only in onSuccess, and
		// onFailed resets the switch.
		apiParams.put("methodId","V_SETSTORESTATUS");
		if(isChecked){
			apiParams.put("store_status",STATUS_OPEN);
		}else{
			apiParams.put("store_status",STATUS_CLOSE);
		}
		requester.execute(null,new TypeReference<List<Partner>>() {}.getType(),"http://seller.mall.example/3gsellertool/mainAction.do");
	}
}
