/*
 * Runs a paged goods search and shows the results in one growing list. initComponents wires the
 * list view to an adapter over goodsList and starts the first request. Each footer request for
 * more raises currentPage and searches again, and getRequestParams hands that page to the
 * requester. onSuccess appends the page to goodsList, which the adapter reads directly, so earlier
 * pages stay on screen.
 */
package com.fenvanex.rongdian.activity;

import android.view.View;

import com.alibaba.fastjson.TypeReference;
import com.fenvanex.rongdian.adapter.MallGoodsListAdapter;
import com.fenvanex.rongdian.bean.CommonBean;
import com.fenvanex.rongdian.bean.MallGoods;
import com.fenvanex.rongdian.comm.ZRRDURLConstant;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.component.PullFooterMoreListView;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.network.HttpAPIResponser;
import com.fenvanex.rongxin.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The goods whose names hold the keyword (extra "keyword", URL-encoded), page by page. */
public class GoodsSearchActivity extends BaseActivity implements HttpAPIResponser, PullFooterMoreListView.OnRefreshListener,
		MallGoodsListAdapter.OnOperateListener {
	/**
	 * Shared with the adapter, which draws from this same list; results are only ever appended,
	 * never cleared.
	 */
	private final List<MallGoods> goodsList = new ArrayList<MallGoods>();
	private MallGoodsListAdapter adapter;
	private PullFooterMoreListView listView;
	/**
	 * Pages count from 1, so the first search asks for page 1.
	 */
	private int currentPage = 1;

	@Override
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		listView = (PullFooterMoreListView) findViewById(R.id.listView);
		adapter = new MallGoodsListAdapter(this, goodsList);
		adapter.setOnOperateListener(this);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		search();
	}

	void search() {
		// The keyword extra is appended to the search URL as is; the rest of the request comes
		// from getRequestParams.
		new HttpAPIRequester(this).execute(new TypeReference<CommonBean>() {
		}.getType(), new TypeReference<List<MallGoods>>() {
		}.getType(), ZRRDURLConstant.getSearchUrl() + getIntent().getStringExtra("keyword"));
	}

	@Override
	public void onShowNextPage() {
		currentPage++;
		search();
	}

	@Override
	public Map<String, Object> getRequestParams() {
		// apiParams is inherited, so each request overwrites pageIndex in the same map.
		apiParams.put("pageIndex", currentPage);
		return apiParams;
	}

	@Override
	public void onRequest() {
		setProgressBarIndeterminateVisibility(true);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object data, List<?> list, Page page, String code, String msg, String url) {
		setProgressBarIndeterminateVisibility(false);
		// The footer is told more may follow only when a page is non-empty and a multiple of ten
		// long: 10 or 20 goods give true, 7 or 0 give false.
		listView.showMoreComplete(list != null && list.size() % 10 == 0 && !list.isEmpty());
		if (list != null) {
			goodsList.addAll((List<MallGoods>) list);
		}
		adapter.notifyDataSetChanged();
		listView.hideFooter();
		// This checks the whole accumulated list, so an empty later page leaves the earlier
		// results shown.
		findViewById(R.id.list_empty_view).setVisibility(goodsList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onFailed(Exception e) {
		setProgressBarIndeterminateVisibility(false);
	}

	@Override
	public void onSelected(int count, boolean isChecked) {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_goods_search;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.title_goods_search;
	}
}
