package com.fenvanex.rongxin.ui.contact;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.TypeReference;
import com.fenvanex.rongdian.network.ZrrdHttpAPIRequester;
import com.fenvanex.rongdian.network.ZrrdHttpAPIResponser;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.adapter.UserConstactsListViewAdapter;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.bean.UserContacts;
import com.fenvanex.rongxin.network.ContactsRequester;
import com.fenvanex.rongxin.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The phone's contacts, each marked as a friend, a user to add, or someone to invite. */
public class UserContactsActivity extends BaseActivity implements ContactsRequester.OnLoadCompletedListener, ZrrdHttpAPIResponser {
	private final List<UserContacts> list = new ArrayList<UserContacts>();
	private UserConstactsListViewAdapter adapter;

	@Override
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		adapter = new UserConstactsListViewAdapter(this, list);
		((ListView) findViewById(R.id.user_constact_view)).setAdapter(adapter);
		new ContactsRequester(this, this).execute(Global.getCurrentUser().account);
	}

	@Override
	public void onLoadCompleted(String url) {
		new ZrrdHttpAPIRequester(this).execute(null, new TypeReference<List<Map<String, String>>>() {
		}.getType(), url);
	}

	@Override
	public void onRequest() {
		showProgressDialog(getString(R.string.tip_loading, getString(R.string.get_user_contacts)));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object data, List<?> rows, Page page, String code, String msg) {
		hideProgressDialog();
		list.clear();
		for (Map<String, String> row : (List<Map<String, String>>) rows) {
			list.add(new UserContacts(row.get("name"), row.get("phone"), row.get("type"), null));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailed(Exception e) {
		hideProgressDialog();
	}

	@Override
	public Map<String, Object> getRequestParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("account", Global.getCurrentUser().account);
		return params;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public int getConentLayout() {
		return R.layout.user_contact_activity;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.user_contacts;
	}
}
