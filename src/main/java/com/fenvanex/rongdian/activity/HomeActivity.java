/*
 * Hosts the seller's tabbed home and its push-server session. initComponents binds the current
 * user's account, builds one tab view per entry of the parallel FRAGMENTS, ICONS and NAMES arrays,
 * and opens the first tab. A tab click passes the tab's index, kept in its tag, to showTab, which
 * shows the matching fragment and marks that tab selected. Once the bind is acknowledged,
 * onReplyReceived asks the push server for offline messages three seconds later.
 */
package com.fenvanex.rongdian.activity;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.farsunset.cim.client.android.CIMPushManager;
import com.farsunset.cim.nio.constant.CIMConstant;
import com.farsunset.cim.nio.mutual.ReplyBody;
import com.farsunset.cim.nio.mutual.SentBody;
import com.fenvanex.rongdian.view.HomeGuideDialog;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.ClientConfig;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.ui.base.CIMMonitorFragmentActivity;

/**
 * The seller's home: five tabs (home, purchase, messages, shopping car, me) over the five
 * fragments of activity_seller_home. It binds the push account as ZhengRongSellerFactoryActivity
 * does, and started with extra activity_tag shows the guide once.
 */
public class HomeActivity extends CIMMonitorFragmentActivity {
	/**
	 * The three arrays are indexed by tab position and must stay the same length; the loops take
	 * their count from FRAGMENTS.
	 */
	static final int[] FRAGMENTS = { R.id.homeFragment, R.id.repositoriesFragment, R.id.messageFragment, R.id.shoppingFragment, R.id.ucenterFragment };
	static final int[] ICONS = { R.drawable.tab_home, R.drawable.tab_warehouse, R.drawable.tab_message, R.drawable.tab_shoppingcar, R.drawable.tab_my };
	static final String[] NAMES = { "首页", "进货", "消息", "购物车", "我的" };

	private ViewGroup tabs;

	@Override
	public void initComponents() {
		CIMPushManager.bindAccount(this, Global.getCurrentUser().account);
		tabs = (ViewGroup) findViewById(R.id.tabFragmentIndicator);
		for (int i = 0; i < FRAGMENTS.length; i++) {
			View tab = LayoutInflater.from(this).inflate(R.layout.layout_home_tab_item, tabs, false);
			((ImageView) tab.findViewById(R.id.tab_icon)).setImageResource(ICONS[i]);
			((TextView) tab.findViewById(R.id.tab_name)).setText(NAMES[i]);
			// This index is what onClick reads back and casts to Integer.
			tab.setTag(i);
			tab.setOnClickListener(this);
			tabs.addView(tab);
		}
		showTab(0);
		// Both conditions are needed: the stored main-dialog flag must be "0", and the launch
		// intent must carry activity_tag with that same text.
		if (ClientConfig.getMainDialog().equals("0") && "activity_tag".equals(getIntent().getStringExtra("activity_tag"))) {
			ClientConfig.updateMainDialog();
			new HomeGuideDialog(this, R.style.theme_dialog_fullscreen).show();
		}
	}

	@Override
	public void onClick(View v) {
		showTab((Integer) v.getTag());
	}

	/** Shows one tab's fragment and hides the others. */
	void showTab(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < FRAGMENTS.length; i++) {
			// Fragments are found by the ids in FRAGMENTS, so each must already be attached under
			// its id when a tab is shown.
			Fragment fragment = getSupportFragmentManager().findFragmentById(FRAGMENTS[i]);
			if (i == index) {
				transaction.show(fragment);
			} else {
				transaction.hide(fragment);
			}
			// Only the chosen tab ends up selected; every other tab is cleared.
			tabs.getChildAt(i).setSelected(i == index);
		}
		// All the shows and hides go into one transaction, committed once.
		transaction.commit();
	}

	@Override
	public void onReplyReceived(ReplyBody reply) {
		// Only a successful bind reply with code 200 triggers the offline request; other replies
		// are ignored.
		if (reply.getKey().equals(CIMConstant.RequestKey.CLIENT_BIND) && reply.getCode().equals(CIMConstant.ReturnCode.CODE_200)) {
			// The 3000 ms delay runs on a Handler of the current thread, and the account is read
			// when it fires, not when the reply arrived.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					SentBody sent = new SentBody();
					sent.setKey(CIMConstant.RequestKey.CLIENT_OFFLINE_MESSAGE);
					sent.put("account", Global.getCurrentUser().account);
					CIMPushManager.sendRequest(HomeActivity.this, sent);
				}
			}, 3000);
		}
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_seller_home;
	}

	@Override
	public int getActionBarTitle() {
		return 0;
	}
}
