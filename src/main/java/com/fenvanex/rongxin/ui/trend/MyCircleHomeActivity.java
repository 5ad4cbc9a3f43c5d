/*
 * Lists one account's articles. initComponents picks the account, binds the adapter and sends a
 * single article-list request; onSuccess then replaces the list with the returned rows. Only page
 * one, of Constant.ARTICLE_PAGE_SIZE articles, is fetched, and there is no paging or refresh here.
 * A tapped row opens ArticleDetailedActivity, and the menu opens CircleMessageListActivity.
 */
package com.fenvanex.rongxin.ui.trend;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.TypeReference;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.adapter.MyCircleListViewAdapter;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.Article;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.network.HttpAPIResponser;
import com.fenvanex.rongxin.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One author's articles (extra "account", mine without it), newest first; one opens its detail. */
public class MyCircleHomeActivity extends BaseActivity implements HttpAPIResponser, AdapterView.OnItemClickListener {
	private final List<Article> list = new ArrayList<Article>();
	private MyCircleListViewAdapter adapter;
	private String account;

	@Override
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Without an "account" extra, the current user's own account is shown.
		account = getIntent().getStringExtra("account") != null ? getIntent().getStringExtra("account") : Global.getCurrentUser().account;
		adapter = new MyCircleListViewAdapter(this, list);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Shares SNSCircleListActivity's URL; the account parameter from getRequestParams sets
		// this request apart from the circle's, which sends none.
		new HttpAPIRequester(this).execute(null, new TypeReference<List<Article>>() {
		}.getType(), SNSCircleListActivity.ARTICLE_LIST_URL);
	}

	@Override
	public Map<String, Object> getRequestParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("account", account);
		params.put("currentPage", 1);
		params.put("pageSize", Constant.ARTICLE_PAGE_SIZE);
		return params;
	}

	@Override
	public void onRequest() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object data, List<?> rows, Page page, String code, String msg, String url) {
		// Replaces rather than appends, since only the first page is ever requested.
		list.clear();
		list.addAll((List<Article>) rows);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailed(Exception e) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(new Intent(this, ArticleDetailedActivity.class).putExtra("article", adapter.getItem(position)));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.user_circle_page, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The message-list item opens the notices screen; other items go to the base handling.
		if (item.getItemId() == R.id.bar_menu_msg_list) {
			startActivity(new Intent(this, CircleMessageListActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_trend_my_circle;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.label_circle_my;
	}
}
