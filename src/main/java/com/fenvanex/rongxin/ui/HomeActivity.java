package com.fenvanex.rongxin.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.farsunset.cim.client.android.CIMPushManager;
import com.farsunset.cim.nio.constant.CIMConstant;
import com.farsunset.cim.nio.mutual.Message;
import com.farsunset.cim.nio.mutual.ReplyBody;
import com.farsunset.cim.nio.mutual.SentBody;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.db.MessageDBManager;
import com.fenvanex.rongxin.ui.base.CIMMonitorFragmentActivity;
import com.fenvanex.rongxin.ui.chat.ConversationFragment;
import com.fenvanex.rongxin.ui.contact.ContactFragment;
import com.fenvanex.rongxin.ui.contact.UserContactsActivity;
import com.fenvanex.rongxin.ui.setting.AboutActivity;
import com.fenvanex.rongxin.ui.setting.FeedbackActivity;
import com.fenvanex.rongxin.ui.setting.ProfileEditActivity;
import com.fenvanex.rongxin.ui.setting.SettingCenterActivity;
import com.fenvanex.rongxin.ui.trend.MyCircleHomeActivity;
import com.fenvanex.rongxin.ui.trend.SNSCircleListActivity;
import com.fenvanex.rongxin.widget.SettingMenuWindow;

/**
 * The messaging home: the conversations and the contacts in two tabs, and the friend circle. It binds the account to
 * the push connection and, once bound, asks for the messages kept while it was away.
 */
public class HomeActivity extends CIMMonitorFragmentActivity {
	private final Fragment[] fragments = { new ConversationFragment(), new ContactFragment() };
	private ViewPager viewPager;

	@Override
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		CIMPushManager.bindAccount(this, Global.getCurrentUser().account);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			public Fragment getItem(int position) {
				return fragments[position];
			}

			public int getCount() {
				return fragments.length;
			}
		});
		findViewById(R.id.tab1_text).setOnClickListener(this);
		findViewById(R.id.tab2_text).setOnClickListener(this);
		findViewById(R.id.tab3_text).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showContactsBadge();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab1_text:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tab3_text:
			viewPager.setCurrentItem(1);
			break;
		case R.id.tab2_text:
			startActivity(new Intent(this, SNSCircleListActivity.class));
			break;
		case R.id.menu_album:
			startActivity(new Intent(this, MyCircleHomeActivity.class));
			break;
		case R.id.menu_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.menu_profile:
			startActivity(new Intent(this, ProfileEditActivity.class));
			break;
		case R.id.menu_seeting:
			startActivity(new Intent(this, SettingCenterActivity.class));
			break;
		case R.id.menu_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_settings) {
			new SettingMenuWindow(this, this).showAsDropDown(findViewById(R.id.anchorView));
			return true;
		}
		if (item.getItemId() == R.id.bar_menu_contacts) {
			startActivity(new Intent(this, UserContactsActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onMessageReceived(Message message) {
		showContactsBadge();
	}

	@Override
	public void onReplyReceived(ReplyBody reply) {
		if (CIMConstant.RequestKey.CLIENT_BIND.equals(reply.getKey()) && CIMConstant.ReturnCode.CODE_200.equals(reply.getCode())) {
			SentBody sent = new SentBody();
			sent.setKey(CIMConstant.RequestKey.CLIENT_OFFLINE_MESSAGE);
			sent.put("account", Global.getCurrentUser().account);
			CIMPushManager.sendRequest(this, sent);
		}
	}

	/** New requests wait in the contacts tab. */
	private void showContactsBadge() {
		int count = MessageDBManager.getManager().countMessage(ContactFragment.types);
		TextView badge = (TextView) findViewById(R.id.badge_contacts_unread_count);
		badge.setText(count > 99 ? "99+" : String.valueOf(count));
		badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_home;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.app_rongxin;
	}
}
