/*
 * Shows a paged, filterable list of goods for the channel passed in the intent, and lets the user
 * select rows and submit them with one of two server actions. The channel view's callbacks
 * (search, sort, price and attribute filter, category) write keys into the shared apiParams map,
 * reset currentPage to 1 and request the list. Reaching the footer requests the next page. The
 * list responder replaces the rows on page 1 and appends them on later pages. The two action
 * responders send the adapter's selected ids and, on success, drop those rows, broadcast a refresh
 * intent and reload from page 1.
 */
package com.fenvanex.rongdian.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.farsunset.cim.nio.constant.CIMConstant;
import com.fenvanex.rongdian.adapter.MallGoodsListAdapter;
import com.fenvanex.rongdian.bean.Category;
import com.fenvanex.rongdian.bean.CommonBean;
import com.fenvanex.rongdian.bean.MallGoods;
import com.fenvanex.rongdian.bean.Nature;
import com.fenvanex.rongdian.bean.StoreInfo;
import com.fenvanex.rongdian.component.MallChannelView;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.component.PullFooterMoreListView;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.network.HttpAPIResponser;
import com.fenvanex.rongxin.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MallActivity extends BaseActivity implements View.OnClickListener , MallChannelView.OnFilterListener , PullFooterMoreListView.OnRefreshListener , MallGoodsListAdapter.OnOperateListener,CompoundButton.OnCheckedChangeListener{
	
	StoreInfo storeInfo;
	User self;
	
	PullFooterMoreListView listView;
	MallGoodsListAdapter goodsListAdapter;
	/**
	 * Shared by reference with the adapter; the responders and onActivityResult change it in place
	 * and then call notifyDataSetChanged.
	 */
	List<MallGoods> goodsList = new ArrayList<MallGoods>(); 
	
	MallChannelView mallChannelView;
	List<Nature> natureList;
	
	/**
	 * One-based page sent as pageIndex. It is raised before a next-page request and lowered again
	 * when that page fails or comes back empty, so the next scroll asks for the same page.
	 */
	int currentPage = 1;
	
	@Override
	public void initComponents() {
		self = Global.getCurrentUser();
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(getIntent().getStringExtra("title"));
		findViewById(R.id.favoriteButton).setOnClickListener(this);
		findViewById(R.id.effectiveButton).setOnClickListener(this);
		// The list requester reads the inherited apiParams map, so filters build up across calls.
		// The two action requesters each build a fresh map per request.
		itemListRequester = new HttpAPIRequester(itemListResponser);
		favoriteRequester = new HttpAPIRequester(favoriteResponser);
		effectiveRequester = new HttpAPIRequester(effectiveResponser);
		// Stored once and kept for every list request; the filter callbacks only add or remove
		// other keys in the same map.
		apiParams.put("channelId", getIntent().getStringExtra("channelId"));
				
		mallChannelView = (MallChannelView) findViewById(R.id.mallChannelView);
		mallChannelView.setOnFilterListener(this);
		listView = (PullFooterMoreListView) findViewById(R.id.listView);
		goodsListAdapter = new MallGoodsListAdapter(this, goodsList);
		goodsListAdapter.setChannelId(getIntent().getStringExtra("channelId"));
		listView.setAdapter(goodsListAdapter);
		
		listView.setOnRefreshListener(this);
		goodsListAdapter.setOnOperateListener(this);
		setProgressBarIndeterminateVisibility(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.effectiveButton:
				// An action needs at least one selected row; otherwise only a toast is shown and
				// no request is sent.
				if(goodsListAdapter.getSelectedList().isEmpty()){
					showToast(R.string.tip_no_selected_goods);
					break;
				}
				effectiveRequester.execute(new TypeReference<String>(){}.getType(), null, "http://seller.shop.example/3gsellertool/mainAction.do");
			break;
			
			case R.id.favoriteButton:
				if(goodsListAdapter.getSelectedList().isEmpty()){
					showToast(R.string.tip_no_selected_goods);
					break;
				}
				favoriteRequester.execute(new TypeReference<String>(){}.getType(), null, "http://seller.shop.example/3gsellertool/mainAction.do");
			break;
		}
	}
	
	@Override
	public int getConentLayout() {
		return R.layout.activity_mall;
	}

	@Override
	public int getActionBarTitle() {
		return 0;
	}
	
	private HttpAPIRequester itemListRequester;
	HttpAPIResponser itemListResponser = new HttpAPIResponser() { 
		
		@Override
		public void onSuccess(Object data,  final List<?> datalist, Page page, String code, String msg, String url) {
			// a full page of 10 means more pages may follow
			listView.showMoreComplete(datalist!= null &&!datalist.isEmpty() && datalist.size()%10 == 0);
			
			setProgressBarIndeterminateVisibility(false);
			// Only a 200 code touches the rows; any other code just rolls back the page.
			if(CIMConstant.ReturnCode.CODE_200.equals(code)){
				
				if (data != null) {
					// The on-shelf count label is refreshed from every page's CommonBean, not only
					// from page 1.
					marketProAmt = ((CommonBean)data).marketProAmt;
					((TextView)findViewById(R.id.marketCountLabel)).setText("已上架"+marketProAmt+"件");
				}
				
				// Page 1 means a fresh query or a reload, so the selection, the count label and
				// the old rows are cleared before the new rows are added.
				if(currentPage == 1){
					goodsListAdapter.clearSlected();
					onSelected(0,false);
					goodsList.clear();
				}
				
				if(datalist != null && !datalist.isEmpty() ){
					goodsList.addAll((List<MallGoods>) datalist);
					findViewById(R.id.list_empty_view).setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}else {
					// The empty placeholder appears only for an empty first page. An empty later
					// page keeps the shown rows and steps back, e.g. page 3 empty → currentPage 2,
					// and the next scroll asks for page 3 again.
					if(currentPage == 1){
						findViewById(R.id.list_empty_view).setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
					if(currentPage >1){
						currentPage -- ;
					}
				}
				goodsListAdapter.notifyDataSetChanged();
				listView.hideFooter();
			}else if(currentPage >1){
				currentPage -- ;
			}
			
		}

		@Override
		public void onFailed(Exception e) {
			setProgressBarIndeterminateVisibility(false);
			listView.hideFooter();
			if(currentPage >1){
				currentPage -- ;
			}
			showToast(R.string.tip_conn_server_failed);
		}

		@Override
		public Map<String, Object> getRequestParams() {
			// pageIndex is written when the request is built, so it always carries the currentPage
			// value at that moment.
			apiParams.put("methodId", "V_SEARCHPRO");
			apiParams.put("pageIndex", currentPage);
			return apiParams;
		}

		@Override
		public void onRequest() {
			setProgressBarIndeterminateVisibility(true);
		}
	};
	
	private HttpAPIRequester favoriteRequester;
	HttpAPIResponser favoriteResponser = new HttpAPIResponser() {

		@Override
		public void onSuccess(Object data,  List<?> dataList, Page page, String code, String msg, String url) {
			setProgressBarIndeterminateVisibility(false);
			hideProgressDialog();
			if(CIMConstant.ReturnCode.CODE_200.equals(code)){
				// On success the selection count is reset and the selected rows are dropped from
				// the adapter. Other screens are notified by broadcast and the list is requested
				// again from page 1.
				onSelected(0,false);
				MallActivity.this.goodsListAdapter.removeSelectedList();
				showToast("商品待上架成功");
				sendBroadcast(new Intent(StoreManageActivity.ACTION_REFRESH_PAUSESALE));
				currentPage = 1;
				itemListRequester.execute(new TypeReference<CommonBean>(){}.getType(), new TypeReference<List<MallGoods>>(){}.getType(),"http://seller.shop.example/3gsellertool/mainAction.do");
			}else {
				showToast(msg);
			}
		}
		
		@Override
		public void onFailed(Exception e) {
			hideProgressDialog();
		}
		
		@Override
		public Map<String, Object> getRequestParams() {
			// The local map hides the activity's apiParams, so the action keys never leak into
			// later list queries.
			Map<String, Object> apiParams = new HashMap<String,Object>();
			apiParams.put("methodId","V_ADDPROTOSTORE");
			// The ids are taken from the adapter's selection at the moment the request is built.
			apiParams.put("ids",goodsListAdapter.getSelectedIds());
			return apiParams;
		}
		
		@Override
		public void onRequest() {
			setProgressBarIndeterminateVisibility(true);
			showProgressDialog("正在处理，请稍后......");
		}
		
	};
	
	
	private HttpAPIRequester effectiveRequester;
	HttpAPIResponser effectiveResponser = new HttpAPIResponser() {
		
		@Override
		public void onSuccess(Object data, List<?> dataList, Page page, String code, String msg, String url) {
			setProgressBarIndeterminateVisibility(false);
			hideProgressDialog();
			if(CIMConstant.ReturnCode.CODE_200.equals(code)){
				// Same success path as the other action, but it broadcasts the for-sale refresh
				// action instead.
				onSelected(0,false);
				MallActivity.this.goodsListAdapter.removeSelectedList();
				showToast("商品上架成功");
				sendBroadcast(new Intent(StoreManageActivity.ACTION_REFRESH_FORSALE));
				currentPage = 1;
				itemListRequester.execute(new TypeReference<CommonBean>(){}.getType(), new TypeReference<List<MallGoods>>(){}.getType(),"http://seller.shop.example/3gsellertool/mainAction.do");
			}else {
				showToast(msg);
			}
		}
		
		@Override
		public void onFailed(Exception e) {
			hideProgressDialog();
		}
		
		@Override
		public Map<String, Object> getRequestParams() {
			Map<String, Object> apiParams = new HashMap<String,Object>();
			apiParams.put("methodId","V_GROUNDINGPRO");
			// This action also sends optType "0" and the channel id from the intent along with the
			// selected ids.
			apiParams.put("optType","0");
			apiParams.put("ids",goodsListAdapter.getSelectedIds());
			apiParams.put("channelId", MallActivity.this.getIntent().getStringExtra("channelId"));
			return apiParams;
		}
		
		@Override
		public void onRequest() {
			setProgressBarIndeterminateVisibility(true);
			showProgressDialog("正在处理，请稍后......");
		}
		
	};
	
	@Override
	public void onShowNextPage() {
		// Raised before the request; the list responder lowers it again if this page fails or is
		// empty.
		currentPage++;
		itemListRequester.execute(new TypeReference<CommonBean>(){}.getType(), new TypeReference<List<MallGoods>>(){}.getType(),"http://seller.shop.example/3gsellertool/mainAction.do");
	}
	@Override
	public void onSelected(int count , boolean isChecked) {
		((TextView)findViewById(R.id.selectLabel)).setText("已选"+count+"件");
		((CheckBox)findViewById(R.id.checkbox)).setOnCheckedChangeListener(null);
		// With isChecked false the box is cleared. With true and a full selection, e.g. 10 of 10
		// rows, it is checked. With 3 of 10 it is left unchanged.
		if(!isChecked){
		   ((CheckBox)findViewById(R.id.checkbox)).setChecked(false);
		}else if(count == goodsList.size()){
		   ((CheckBox)findViewById(R.id.checkbox)).setChecked(true);
		}
		
		((CheckBox)findViewById(R.id.checkbox)).setOnCheckedChangeListener(this);
	}
	/**
	 * Latest on-shelf count from the list response's CommonBean.
	 */
	int marketProAmt;
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reached only by a user tap, because onSelected detaches this listener. The label counts
		// all loaded rows, not the server total.
		if(isChecked){
			((TextView)findViewById(R.id.selectLabel)).setText("已选"+goodsList.size()+"件");
			goodsListAdapter.selectAll();
		}else {
			((TextView)findViewById(R.id.selectLabel)).setText("已选0件");
			goodsListAdapter.clearSlected();
			goodsListAdapter.notifyDataSetChanged();
			listView.hideFooter();
		}
		
	}

	@Override
	public void onSearch(String keyword) {
		
		// TextUtils.isEmpty is true for null and "", and in both cases the keyword key is removed,
		// so the list is no longer filtered by name.
		if(TextUtils.isEmpty(keyword)){
			apiParams.remove("proName");
		}else {
			apiParams.put("proName", keyword);
		}
		
		currentPage = 1;
		itemListRequester.execute(new TypeReference<CommonBean>(){}.getType(), new TypeReference<List<MallGoods>>(){}.getType(),"http://seller.shop.example/3gsellertool/mainAction.do");
	}

	@Override
	public void onOrder(int order) {
		//-1 时间降序，1 时间升序 ，-2 价格降序，2 价格升序
		if(order == -1){
			apiParams.put("sort", "newPro");
			apiParams.put("sortType", "desc");
		}
		if(order == 1){
			apiParams.put("sort", "newPro");
			apiParams.put("sortType", "asc");
		}
		if(order == -2){
			apiParams.put("sort", "price");
			apiParams.put("sortType", "desc");
		}
		if(order==2){
			apiParams.put("sort", "price");
			apiParams.put("sortType", "asc");
		}
		currentPage = 1;
		itemListRequester.execute(new TypeReference<CommonBean>(){}.getType(), new TypeReference<List<MallGoods>>(){}.getType(),"http://seller.shop.example/3gsellertool/mainAction.do");
	}

	@Override
	public void onFilterNature(int startPrice, int endPrice, List<Nature> selectedList) {
		currentPage = 1;
		// Old filters are cleared first so that attributes or prices the user deselected are not
		// kept.
		clearNatureParams();
		// A bound of zero or less means no bound, e.g. (0, 100) sends only endPrice=100.
		if(startPrice > 0 ){
			apiParams.put("begPrice", startPrice);
		}
		if(endPrice > 0 ){
			apiParams.put("endPrice", endPrice);
		}
		if(!selectedList.isEmpty()){
			for (Nature n : selectedList) {
				// Keys are built from propertyIndex, so if two selected values share an index, the
				// later one replaces the earlier.
				apiParams.put("attribute_value"+n.propertyIndex, n.value);
			}
		}
		itemListRequester.execute(new TypeReference<CommonBean>(){}.getType(), new TypeReference<List<MallGoods>>(){}.getType(),"http://seller.shop.example/3gsellertool/mainAction.do");
	}

	private void clearNatureParams() {
		// Removing through the iterator lets keys be dropped while the key set is walked, without
		// a ConcurrentModificationException.
		Iterator<String> iter =  apiParams.keySet().iterator();
		while (iter.hasNext()) {
			if(iter.next().startsWith("attribute_value")){
				iter.remove();
			}
		}
		apiParams.remove("begPrice");
		apiParams.remove("endPrice");
	}

	@Override
	public void onCategoryChanged(Category target) {
		currentPage = 1;
		// isParent is set only for a category that has children, and removed otherwise so a flag
		// from an earlier category is not kept.
		if(target.children != null && !target.children.isEmpty()){
			apiParams.put("isParent", 1);
		}else {
			apiParams.remove("isParent");
		}
		apiParams.put("categoryId", target.id);
		// Changing the category drops the attribute and price filters but keeps the search and
		// sort keys.
		clearNatureParams();
		itemListRequester.execute(new TypeReference<CommonBean>(){}.getType(), new TypeReference<List<MallGoods>>(){}.getType(),"http://seller.shop.example/3gsellertool/mainAction.do");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result is handled, whatever its requestCode. List.remove matches by equals, so
		// the row is removed only if MallGoods equality compares the ID field that is set here.
		if(resultCode == RESULT_OK){
			MallGoods mgoods = new MallGoods();
			mgoods.ID = data.getStringExtra("id");
			goodsList.remove(mgoods);
			goodsListAdapter.notifyDataSetChanged();
			listView.hideFooter();
		}
	}
	
}
