/*
 * Lets the user view and edit their store's name and notice. The activity is its own
 * HttpAPIResponser and shares one apiParams map across requests. initComponents loads store
 * details with V_GETSTOREINFO, and the save button reuses the map with V_MODIFYSTORE plus the
 * edited fields. getRequestParams adds the store id to every request. onSuccess tells the two
 * replies apart by the type of the returned data.
 */
package com.fenvanex.rongdian.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.farsunset.cim.nio.constant.CIMConstant;
import com.fenvanex.rongdian.bean.StoreDetailed;
import com.fenvanex.rongdian.bean.StoreInfo;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.app.StoreCache;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.network.HttpAPIResponser;
import com.fenvanex.rongxin.ui.base.BaseActivity;

import java.util.List;
import java.util.Map;

public class StoreModifyActivity extends BaseActivity implements HttpAPIResponser
{
	EditText nameEdit;
	EditText noticeEdit;
	private HttpAPIRequester requester;
	User user;

	@Override
	public void initComponents()
	{
		// The activity passes itself as responser, so both requests below report to onSuccess,
		// onFailed, getRequestParams and onRequest here.
		requester = new HttpAPIRequester(this);

		user = Global.getCurrentUser();

		getActionBar().setDisplayHomeAsUpEnabled(true);

		nameEdit = (EditText) findViewById(R.id.name);
		findViewById(R.id.storechilds_item).setOnClickListener(this);
		noticeEdit = (EditText) findViewById(R.id.notice);

		// The name field is pre-filled from the local store cache before the server details
		// arrive.
		nameEdit.setText(StoreCache.getStoreInfo().storeName);

		// The map persists between requests. Save later overwrites methodId and adds its own keys,
		// and sid is added again in getRequestParams each time.
		apiParams.put("methodId", "V_GETSTOREINFO");
		
		requester.execute((new TypeReference<StoreDetailed>()
		{}.getType()), null, "http://seller.mall.example/3gsellertool/mainAction.do");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		user = Global.getCurrentUser();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.storechilds_item:
			startActivity(new Intent(this, MyRelationActivity.class));
			break;
		case R.id.button:
			// An empty name sends nothing, while an empty notice is allowed.
			if (!TextUtils.isEmpty(nameEdit.getText().toString()))
			{
				apiParams.put("methodId", "V_MODIFYSTORE");
				apiParams.put("store_name", nameEdit.getText().toString());
				apiParams.put("title", noticeEdit.getText().toString());
				requester.execute((new TypeReference<String>()
				{}.getType()), null, "http://seller.mall.example/3gsellertool/mainAction.do");
			}
			break;
		}
	}

	@Override
	public int getConentLayout()
	{
		return R.layout.activity_store_modify;
	}

	@Override
	public int getActionBarTitle()
	{
		return R.string.label_setting_store;
	}

	@Override
	public void onSuccess(Object data, List<?> list, Page page, String code,
			String msg, String url)
	{
		setProgressBarIndeterminateVisibility(false);

		if (data instanceof StoreDetailed)
		{
			StoreDetailed sd = (StoreDetailed) data;
			((TextView) findViewById(R.id.discount)).setText(sd.DISCOUNT
					* 100.0F + "折");
			((TextView) findViewById(R.id.topname)).setText(sd.STORE_NAME_TOP
					+ " " + sd.USERNAME_TOP);
			((TextView) findViewById(R.id.storechilds)).setText(sd.STORECHILDS
					+ "个");
			noticeEdit.setText(sd.TITLE);
		}
		// The two type checks are independent. A String reply with a code other than 200 or "1000"
		// shows no message.
		if (data instanceof String)
		{
			if (CIMConstant.ReturnCode.CODE_200.equals(code))
			{
				showToast("保存成功");
				
				// Only a 200 reply updates the cached store name, using the text currently in the
				// field.
				StoreInfo info = StoreCache.getStoreInfo();
				info.storeName = nameEdit.getText().toString();
				StoreCache.saveStoreInfo(info);
			}else if("1000".equals(code))
			{
				showToast("保存成功");
			}
		}
	}

	@Override
	public void onFailed(Exception e)
	{
		setProgressBarIndeterminateVisibility(false);
		showToast(R.string.tip_conn_server_failed);
	}

	@Override
	public Map<String, Object> getRequestParams()
	{
		// The store id comes from the current user, which is reloaded in onResume.
		apiParams.put("sid", user.storeid);
		return apiParams;
	}

	@Override
	public void onRequest()
	{
		setProgressBarIndeterminateVisibility(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.single_button, menu);
		// The save button lives inside the menu item's action view; its clicks reach onClick
		// through the R.id.button case.
		Button button = (Button) menu.findItem(R.id.menu_button)
				.getActionView().findViewById(R.id.button);
		button.setOnClickListener(this);
		button.setText(R.string.common_save);
		return true;
	}
}
