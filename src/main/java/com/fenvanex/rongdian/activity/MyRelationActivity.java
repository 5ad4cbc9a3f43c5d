/*
 * Loads the current user's relationship list once at start-up and splits it between two lists by
 * U_TYPE: "0" goes to the right list and every other value to the left. Tapping a row in either
 * list opens PartnerDetailedActivity for a result. An OK result replaces the matching partner in
 * the left list.
 */
package com.fenvanex.rongdian.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.TypeReference;
import com.fenvanex.rongdian.adapter.PartnerListViewAdapter;
import com.fenvanex.rongdian.bean.Partner;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.network.HttpAPIResponser;
import com.fenvanex.rongxin.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyRelationActivity extends BaseActivity  implements AdapterView.OnItemClickListener {
	
	User self;
	private ListView leftListView;
	private ListView rightListView;
	PartnerListViewAdapter leftListViewAdapter;
	PartnerListViewAdapter rightListViewAdapter;

	@Override
	public void initComponents() {
		self = Global.getCurrentUser();
		getActionBar().setDisplayHomeAsUpEnabled(true);
		requester = new HttpAPIRequester(responser);
		
		leftListView = (ListView)findViewById(R.id.leftListview);
		leftListView.setOnItemClickListener(this);
		rightListView = (ListView)findViewById(R.id.rightListview);
		rightListView.setOnItemClickListener(this);
		leftListViewAdapter = new PartnerListViewAdapter(this, leftlist);
		rightListViewAdapter = new PartnerListViewAdapter(this, rightlist);
		leftListView.setAdapter(leftListViewAdapter);
		rightListView.setAdapter(rightListViewAdapter);
		
		// Only a list type is given, so only the list part of the response is parsed into Partner
		// objects.
		requester.execute(null, new TypeReference<List<Partner>>(){}.getType(),"http://seller.shop.example/3gsellertool/mainAction.do");
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_myrelation;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.zhengrong_relationship;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		 default:
			break;
		}
	}
	
	List<Partner> leftlist = new ArrayList<Partner>();
	List<Partner> rightlist = new ArrayList<Partner>();
	
	HttpAPIRequester requester;
	HttpAPIResponser responser = new HttpAPIResponser() { 

		@Override
		public void onSuccess(Object data,  List<?>list, Page page, String code, String msg, String url) {
			setProgressBarIndeterminateVisibility(false);
			// Rows are appended without clearing first; this responder runs once, for the single
			// request made in initComponents.
			if(list != null){
				for (Object o : list) {
					Partner partner = (Partner)o;
					if(partner.U_TYPE.equals("0")){
						rightlist.add(partner);
					}else {
						leftlist.add(partner);
					}
					// The name is filled in after the partner has been added, which still works
					// because the list holds the same object, so the placeholder is shown for a
					// null name.
					partner.TRUENAME = (partner.TRUENAME == null ?"无名": partner.TRUENAME);
				}
				leftListViewAdapter.notifyDataSetChanged();
				rightListViewAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFailed(Exception e) {
			setProgressBarIndeterminateVisibility(false);
		}

		@Override
		public Map<String, Object> getRequestParams() {
			// The method id is added to the inherited apiParams map, which is then returned as the
			// request parameters.
			apiParams.put("methodId", "V_MYRELATIONSHIP");
			return apiParams;
		}

		@Override
		public void onRequest() {
			setProgressBarIndeterminateVisibility(true);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this,PartnerDetailedActivity.class);
		// view.getParent() is the ListView that was tapped, so one handler serves both lists and
		// reads the item from that list's own adapter.
		intent.putExtra("partner", (Partner)((ListView)view.getParent()).getAdapter().getItem(position));
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			Partner partner = (Partner)data.getSerializableExtra("partner");
			// indexOf matches with Partner.equals. With no match, e.g. for a partner from the
			// right list, the left list stays as it was and only a redraw is requested.
			int index = leftlist.indexOf(partner);
			if(index!=-1)
			leftlist.set(index, partner);
			leftListViewAdapter.notifyDataSetChanged();
		}
	}
}
