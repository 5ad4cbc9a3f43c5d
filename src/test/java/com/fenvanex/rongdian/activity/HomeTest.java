/*
 * Covers the tabbed HomeActivity opened after login: the home tab's city, banners, badge, cells,
 * search and share, the purchase tab with and without a store, the message and cart web tabs, the
 * user centre and the settings screen. StandInServer is started and reset before each test; most
 * tests then log in through Session.login and build HomeActivity directly. Tabs are fragments
 * whose views are reached by container id, and opened taps a view and reports the started class
 * plus any "url" extra, so one assertion can check both.
 */
package com.fenvanex.rongdian.activity;

import static com.fenvanex.Session.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvanex.Await;
import com.fenvanex.rongdian.fragment.PurchaseChannelFragment;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.db.MessageDBManager;
import com.fenvanex.rongxin.ui.setting.ProfileEditActivity;
import com.fenvanex.rongxin.ui.setting.SettingCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.start();
		server.reset();
	}

	/**
	 * Fragments stay attached even when hidden, so their views can be read before their tab is
	 * selected.
	 */
	static View tab(HomeActivity home, int fragment) {
		Fragment shown = home.getSupportFragmentManager().findFragmentById(fragment);
		return shown.getView();
	}

	static String opened(Activity from, View clicked) {
		clicked.performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Joins the class name and the "url" extra with a space, or returns the class alone, so
		// endsWith and contains can match the page id or path.
		return intent.getComponent().getClassName() + (intent.getStringExtra("url") == null ? "" : " " + intent.getStringExtra("url"));
	}

	@Test
	public void aLoginOpensTheTabHomeWithBannersCityBadgeCellsSearchAndShare() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_user_phone_edt)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_password_edt)).setText("123456");
		login.findViewById(R.id.login_tologin_txt).performClick();
		// The login screen starts HomeActivity only after the server replies, so the test waits
		// for the intent instead of reading it at once.
		Await.until(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

		Message unread = new Message();
		unread.type = "1";
		unread.sender = "13800000002";
		unread.receiver = "13800000001";
		unread.content = "在吗";
		unread.status = "0";
		// The unread message is stored before HomeActivity is built, so the badge shows 1 as soon
		// as the home tab exists.
		MessageDBManager.getManager().saveMessage(unread);
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		final View page = tab(home, R.id.homeFragment);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.homeFragment).isVisible());
		assertFalse(home.getSupportFragmentManager().findFragmentById(R.id.ucenterFragment).isVisible());
		assertEquals("杭州", ((TextView) page.findViewById(R.id.city)).getText().toString());
		assertEquals("1", ((TextView) page.findViewById(R.id.badge_new_msg)).getText().toString());
		final android.support.v4.view.ViewPager ads = (android.support.v4.view.ViewPager) page.findViewById(R.id.adBanner).findViewById(R.id.viewPager);
		// Banners load asynchronously; the wait ends when the pager's adapter holds two pages.
		Await.until(() -> ads.getAdapter() != null && ads.getAdapter().getCount() == 2);

		assertEquals(StoreManageActivity.class.getName(), opened(home, page.findViewById(R.id.cell_repositories)));
		assertEquals(MyRelationActivity.class.getName(), opened(home, page.findViewById(R.id.cell_relation)));
		assertEquals(com.fenvanex.rongxin.ui.HomeActivity.class.getName(), opened(home, page.findViewById(R.id.cell_im)));
		assertTrue(opened(home, page.findViewById(R.id.cell_orders)).endsWith("pageid=ordermanage"));
		assertTrue(opened(home, page.findViewById(R.id.cell_news)).contains("zixun/findzixun.do"));

		EditText keyword = (EditText) page.findViewById(R.id.keyword);
		keyword.setText("项链");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent search = shadowOf(home).getNextStartedActivity();
		assertEquals(GoodsSearchActivity.class.getName(), search.getComponent().getClassName());
		// The keyword reaches GoodsSearchActivity percent-encoded as UTF-8, not as the typed
		// characters.
		assertEquals("%E9%A1%B9%E9%93%BE", search.getStringExtra("keyword"));

		page.findViewById(R.id.shared_icon).performClick();
		Intent share = shadowOf(home).getNextStartedActivity();
		// Sharing goes through a chooser, so the text is read from the intent wrapped in
		// EXTRA_INTENT; it must carry the user's store id.
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("storeId=1001"));
	}

	@Test
	public void thePurchaseTabListsChannelsOrOffersAStore() throws Exception {
		login("13800000001", "123456");
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		((android.view.ViewGroup) home.findViewById(R.id.tabFragmentIndicator)).getChildAt(1).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.repositoriesFragment).isVisible());
		final ListView channels = (ListView) tab(home, R.id.repositoriesFragment).findViewById(R.id.listview);
		Await.until(() -> channels.getAdapter() != null && channels.getAdapter().getCount() == 3);
		assertFalse(tab(home, R.id.repositoriesFragment).findViewById(R.id.openStoreButton).isShown());
		PurchaseChannelFragment.ListViewAdapter rows = (PurchaseChannelFragment.ListViewAdapter) channels.getAdapter();
		// Reads the top-left pixel of the first two channel images; differing colours show the
		// rows carry distinct image addresses.
		assertNotEquals(javax.imageio.ImageIO.read(new java.net.URL(rows.getItem(0).imgurl)).getRGB(0, 0),
				javax.imageio.ImageIO.read(new java.net.URL(rows.getItem(1).imgurl)).getRGB(0, 0));

		// This account has no store, so the purchase tab shows its hint and every store-related
		// link points to the create-store page instead.
		login("13800000004", "123456");
		HomeActivity noStore = Robolectric.setupActivity(HomeActivity.class);
		assertEquals(View.VISIBLE, tab(noStore, R.id.repositoriesFragment).findViewById(R.id.hintView).getVisibility());
		assertTrue(opened(noStore, tab(noStore, R.id.repositoriesFragment).findViewById(R.id.openStoreButton)).endsWith("pageid=createstore"));
		assertTrue(opened(noStore, tab(noStore, R.id.homeFragment).findViewById(R.id.cell_repositories)).endsWith("pageid=createstore"));
		assertTrue(opened(noStore, tab(noStore, R.id.homeFragment).findViewById(R.id.cell_orders)).contains("redirectUrl=order/seller/order_list"));
	}

	static void save(String type, String status) {
		Message m = new Message();
		m.type = type;
		m.sender = "13900000001";
		m.receiver = "13800000001";
		m.content = "{}";
		m.status = status;
		MessageDBManager.getManager().saveMessage(m);
	}

	@Test
	public void theHomeBadgeCountsChatsRequestsAndCircleNotices() throws Exception {
		login("13800000001", "123456");
		// Four messages and one notice are stored, one message already read with status 1; the
		// badge must show 3, and after 100 more unread chats it caps as "99+".
		save("1", "0");
		save("1", "1");
		save("100", "0");
		save("901", "0");
		com.fenvanex.rongxin.bean.Notice notice = new com.fenvanex.rongxin.bean.Notice();
		notice.gid = "n1";
		notice.type = "801";
		notice.status = "0";
		com.fenvanex.rongxin.db.NoticeDBManager.getManager().saveNotice(notice);
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		assertEquals("3", ((TextView) tab(home, R.id.homeFragment).findViewById(R.id.badge_new_msg)).getText().toString());
		for (int i = 0; i < 100; i++) {
			save("1", "0");
		}
		HomeActivity busy = Robolectric.setupActivity(HomeActivity.class);
		assertEquals("99+", ((TextView) tab(busy, R.id.homeFragment).findViewById(R.id.badge_new_msg)).getText().toString());
	}

	@Test
	public void theMessageAndCartTabsLoadTheirPagesAndGoBackAndRefresh() throws Exception {
		login("13800000001", "123456");
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		WebView messages = (WebView) tab(home, R.id.messageFragment).findViewById(R.id.webview);
		assertTrue(shadowOf(messages).getLastLoadedUrl().endsWith("pageid=tagmessage"));
		WebView cart = (WebView) tab(home, R.id.shoppingFragment).findViewById(R.id.webview);
		assertTrue(shadowOf(cart).getLastLoadedUrl().contains("cart/myCartList.do?userName=13800000001"));
		// canGoBack is forced true so the back bar calls goBack on the WebView; refresh calls
		// reload, and each is counted once.
		shadowOf(cart).setCanGoBack(true);
		tab(home, R.id.shoppingFragment).findViewById(R.id.backBar).performClick();
		assertEquals(1, shadowOf(cart).getGoBackInvocations());
		tab(home, R.id.shoppingFragment).findViewById(R.id.refresh_button).performClick();
		assertEquals(1, shadowOf(cart).getReloadInvocations());
	}

	@Test
	public void theUserCentreOpensItsItemsAndLogsOut() throws Exception {
		login("13800000001", "123456");
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		View centre = tab(home, R.id.ucenterFragment);
		assertEquals("王融", ((TextView) centre.findViewById(R.id.username)).getText().toString());
		assertEquals(ProfileEditActivity.class.getName(), opened(home, centre.findViewById(R.id.item_profile)));
		assertEquals(SettingCenterActivity.class.getName(), opened(home, centre.findViewById(R.id.item_settings)));
		assertEquals(MyRelationActivity.class.getName(), opened(home, centre.findViewById(R.id.item_customer)));
		assertEquals(MyParentActivity.class.getName(), opened(home, centre.findViewById(R.id.item_parent)));
		assertTrue(opened(home, centre.findViewById(R.id.item_wallet)).endsWith("pageid=mypurse"));
		// Logging out must unbind the user on the server, which is why the binding is awaited
		// first; logout then clears the stored password, finishes the home and deletes rongxin.db.
		Await.until(() -> server.bound.containsKey("13800000001"));

		centre.findViewById(R.id.logoutButton).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertNull(Global.getCurrentUser().password);
		Await.until(() -> !server.bound.containsKey("13800000001"));
		assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("rongxin.db").exists());
	}

	@Test
	public void theSettingsScreenChangesPasswordOpensAboutAndLogsOutAfterYes() throws Exception {
		login("13800000001", "123456");
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		assertEquals("设置中心", ((TextView) settings.findViewById(R.id.title)).getText().toString());
		assertEquals(UpdateUserPwdActivity.class.getName(), opened(settings, settings.findViewById(R.id.setting_update_pwd)));
		settings.findViewById(R.id.setting_about_ll).performClick();
		assertTrue(shadowOf(settings).getNextStartedActivity() != null);
		settings.findViewById(R.id.setting_loginout_ll).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// Answering no closes the dialog and keeps the password; only yes on a second dialog
		// clears it and returns to LoginActivity.
		ask.findViewById(R.id.negativeButton).performClick();
		assertFalse(ask.isShowing());
		assertTrue(Global.getCurrentUser().password != null);
		settings.findViewById(R.id.setting_loginout_ll).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertNull(Global.getCurrentUser().password);
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
