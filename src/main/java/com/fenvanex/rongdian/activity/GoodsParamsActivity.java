/*
 * Loads the parameter list of the product whose SN arrives in the "sn" intent extra and shows each
 * entry as a "name:" and value row in a ListView. The request callbacks toggle the action-bar
 * progress spinner around the load.
 */
package com.fenvanex.rongdian.activity;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.fenvanex.rongdian.bean.GoodsDetailed;
import com.fenvanex.rongdian.bean.GoodsParams;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.network.HttpAPIResponser;
import com.fenvanex.rongxin.ui.base.BaseActivity;

import java.util.List;
import java.util.Map;

public class GoodsParamsActivity extends BaseActivity implements HttpAPIResponser {

	List<GoodsParams> paramList;
	GoodsDetailed goodsDetailed;
	HttpAPIRequester requester;
	ListView listview;
	MenuItem menuItem;
	User self;

	@Override
	public void initComponents() {
		self = Global.getCurrentUser();
		getActionBar().setDisplayHomeAsUpEnabled(true);
		requester = new HttpAPIRequester(this);
		listview = (ListView) findViewById(R.id.listview);
		// The list type goes in the second slot, and onSuccess reads the result from rows rather
		// than data.
		requester.execute(null, new TypeReference<List<GoodsParams>>() {}.getType(),"http://seller.mall.example/3gsellertool/mainAction.do");
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_goods_params;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.title_goods_params;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onSuccess(Object data, List<?> rows, Page page, String code, String msg, String url) {
		setProgressBarIndeterminateVisibility(false);
		// A null rows leaves the list without an adapter, so nothing is shown and no message
		// appears.
		paramList = (List<GoodsParams>) rows;
		if(paramList!=null){
			listview.setAdapter(new ListViewAdapter());
		}
	}

	@Override
	public void onFailed(Exception e) {
		setProgressBarIndeterminateVisibility(false);
		showToast(R.string.tip_conn_server_failed);
	}

	@Override
	public Map<String, Object> getRequestParams() {
		apiParams.put("sn", getIntent().getStringExtra("sn"));
		apiParams.put("methodId", "V_SHOWPROPARAMETERSN");
		return apiParams;
	}

	@Override
	public void onRequest() {
		setProgressBarIndeterminateVisibility(true);
	}
	
	public class ListViewAdapter extends BaseAdapter {

		/**
		 * Read from paramList at call time, which is set before the adapter is attached.
		 */
		public int getCount() {
			return paramList.size();
		}

		public GoodsParams getItem(int position) {
			return paramList.get(position);
		}

		public long getItemId(int position) {
			// Every row reports id 0; rows are located by position only.
			return 0;
		}

		public View getView(int index, View convertView, ViewGroup parent) {
			GoodsParams target = getItem(index);
			// Recycled rows are reused, and only the two text views are reset for the new item.
			if (convertView == null) {
				convertView = LayoutInflater.from(GoodsParamsActivity.this).inflate(R.layout.item_goods_params, null);
			}
			((TextView)convertView.findViewById(R.id.name)).setText(target.NAME+":");
			((TextView)convertView.findViewById(R.id.value)).setText(target.VALUE);
			return convertView;
		}
	}
}
