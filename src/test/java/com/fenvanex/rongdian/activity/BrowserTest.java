/*
 * Checks the in-app browser and the seller home screen after a fresh login against a reset
 * StandInServer. A page's JavaScript is imitated by calling the WebView's "myJs" interface object
 * through reflection, so the bridge methods run exactly as a script would reach them. Results are
 * read from toasts, the latest dialog, the WebView's last loaded URL, started intents and Global's
 * current user. The seller-home test also follows the chat binding that the server records in its
 * bound map, from login until the second back press.
 */
package com.fenvanex.rongdian.activity;

import static com.fenvanex.Session.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvanex.Await;
import com.fenvanex.rongdian.view.HomeGuideDialog;
import com.fenvanex.rongdian.view.NumberPickerDialog;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.db.MessageDBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
	StandInServer server;

	@Before
	public void logIn() throws Exception {
		server = StandInServer.start();
		server.reset();
		login("13800000001", "123456");
	}

	/** What a page's script does: calls the browser's myJs bridge. */
	static Object bridge(Activity browser, String method, Object... args) throws Exception {
		// Looks the object up under the name the activity registered; the first declared method
		// with a matching name and argument count is invoked, so overloads of equal arity cannot
		// be told apart.
		Object myJs = shadowOf((WebView) browser.findViewById(R.id.web_view)).getJavascriptInterface("myJs");
		for (Method candidate : myJs.getClass().getDeclaredMethods()) {
			if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
				candidate.setAccessible(true);
				Object result = candidate.invoke(myJs, args);
				// Bridge methods may post work to the main thread, so the looper is drained before
				// the caller asserts on toasts or dialogs.
				shadowOf(android.os.Looper.getMainLooper()).idle();
				return result;
			}
		}
		throw new AssertionError("no bridge call " + method);
	}

	static CustomWebviewActivity browser(String url, String title) {
		// The page URL and title travel as the "url" and "title" extras; a null title is allowed.
		return Robolectric.buildActivity(CustomWebviewActivity.class, new Intent().putExtra("url", url).putExtra("title", title)).setup().get();
	}

	@Test
	public void theBrowserShowsItsPageAndAnswersItsScripts() throws Exception {
		CustomWebviewActivity browser = browser("http://seller.mall.example/3gsellertool/loginapi.do?pageid=setshop", "店铺设置");
		assertEquals("店铺设置", ((TextView) browser.findViewById(R.id.title)).getText().toString());
		assertEquals("http://seller.mall.example/3gsellertool/loginapi.do?pageid=setshop", shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());

		bridge(browser, "toastInfo", "已保存");
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		// addCookie stores a value that getKeyValue reads back, and after delCookie getKeyValue
		// gives an empty string, not null.
		bridge(browser, "addCookie", "city", "杭州");
		assertEquals("杭州", bridge(browser, "getKeyValue", "city"));
		bridge(browser, "delCookie", "city");
		assertEquals("", bridge(browser, "getKeyValue", "city"));

		// Arguments "0.9" and "0.8" set the picker's range; picking 75 is below the 80 floor and
		// is refused with a toast, while 85 is sent back to the page as a javascript: URL.
		bridge(browser, "getDiscountSet", "0.9", "0.8");
		NumberPickerDialog picker = (NumberPickerDialog) ShadowDialog.getLatestDialog();
		picker.setCurrentNumber(75);
		picker.findViewById(R.id.dialogRightBtn).performClick();
		assertEquals("设置的折扣不能低于80折", ShadowToast.getTextOfLatestToast());
		picker.setCurrentNumber(85);
		picker.findViewById(R.id.dialogRightBtn).performClick();
		assertEquals("javascript:setMyreferral('85');", shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());

		WebView web = (WebView) browser.findViewById(R.id.web_view);
		// Links on the mall's own hosts load in the WebView, while a foreign host is left unloaded
		// and handed to another activity as a view intent.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://vshop.mall.example/3gmall/store/storeIndex.do?storeId=1001");
		assertEquals("http://vshop.mall.example/3gmall/store/storeIndex.do?storeId=1001", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.org/");
		assertEquals("http://vshop.mall.example/3gmall/store/storeIndex.do?storeId=1001", shadowOf(web).getLastLoadedUrl());
		assertEquals("www.example.org", shadowOf(browser).getNextStartedActivity().getData().getHost());
		bridge(browser, "callPhone", "10086");
		assertEquals(Intent.ACTION_DIAL, shadowOf(browser).getNextStartedActivity().getAction());
		// A cancelled result with null data must be tolerated without throwing.
		browser.onActivityResult(1, Activity.RESULT_CANCELED, null);

		// The server's record is changed first, so loadStoreInfo must refetch the user; the wait
		// ends when Global picks up store 1009 and its new QR image address.
		server.users.get("13800000001").put("storeid", "1009");
		server.users.get("13800000001").put("erweimaUrl", "http://rshop-qrcode.oss-cn-hangzhou.aliyuncs.com/1009.png");
		bridge(browser, "loadStoreInfo");
		Await.until(() -> "1009".equals(Global.getCurrentUser().storeid));
		assertEquals("http://rshop-qrcode.oss-cn-hangzhou.aliyuncs.com/1009.png", Global.getCurrentUser().erweimaUrl);

		bridge(browser, "gotoMyStore");
		assertEquals(StoreManageActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
		// gotoMyStore opens StoreManageActivity and also finishes the browser.
		assertTrue(browser.isFinishing());

		CustomWebviewActivity other = browser("http://vshop.mall.example/3gmall/active/index.do", null);
		// backIndex opens HomeActivity tagged with activity_tag; the guide dialog appears on the
		// first home built from that intent and not on a second one, so showing it is remembered.
		bridge(other, "backIndex", "seller");
		Intent home = shadowOf(other).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("activity_tag", home.getStringExtra("activity_tag"));
		Robolectric.buildActivity(HomeActivity.class, home).setup();
		assertTrue(ShadowDialog.getLatestDialog() instanceof HomeGuideDialog);
		ShadowDialog.reset();
		Robolectric.buildActivity(HomeActivity.class, home).setup();
		assertFalse(ShadowDialog.getLatestDialog() instanceof HomeGuideDialog);
	}

	@Test
	public void theSellerHomeShowsTheUserOpensEveryTileAndLeavesOnASecondBack() throws Exception {
		Message unread = new Message();
		unread.type = "1";
		unread.sender = "13800000002";
		unread.receiver = "13800000001";
		unread.content = "在吗";
		unread.status = "0";
		// The unread chat is saved before the activity is created, so the count view shows 1 from
		// the start.
		MessageDBManager.getManager().saveMessage(unread);
		ZhengRongSellerFactoryActivity seller = Robolectric.setupActivity(ZhengRongSellerFactoryActivity.class);
		assertEquals("融店主", ((TextView) seller.findViewById(R.id.username)).getText().toString());
		assertEquals("1", ((TextView) seller.findViewById(R.id.rongxin_message_count)).getText().toString());
		// Creating the seller home binds the user to chat on the server; the wait confirms the
		// binding before the tiles are tapped.
		Await.until(() -> server.bound.containsKey("13800000001"));

		int[] tiles = { R.id.woyaokaidian, R.id.wallet_ll, R.id.personal_ll, R.id.port_rongxin, R.id.zhengrong_settings_ll, R.id.zhengrong_zhanshi_ll,
				R.id.zhengrong_renwu_ll, R.id.zhengrong_zixun_ll, R.id.zhengrong_myrongdian_ll, R.id.zhengrong_store_view, R.id.zhengrong_shoukashoukuan_ll,
				R.id.zhengrong_shouru_ll, R.id.zhengrong_dingdanguanli_ll, R.id.zhengrong_lipin_ll, R.id.zhengrong_kehuguanli_ll, R.id.zhengrong_xiaxian_ll,
				R.id.msg_center_ll, R.id.icon };
		// Each tile must start an activity; the resource entry name becomes the failure message so
		// the broken tile is named.
		for (int tile : tiles) {
			seller.findViewById(tile).performClick();
			assertTrue(seller.getResources().getResourceEntryName(tile), shadowOf(seller).getNextStartedActivity() != null);
		}
		// Opening the chat tile clears the unread badge, which is hidden afterwards.
		assertEquals(View.GONE, seller.findViewById(R.id.rongxin_message_count).getVisibility());

		// The first back press only warns with a toast; the second finishes, which unbinds the
		// user from the server and deletes the local rongxin.db.
		seller.onBackPressed();
		assertEquals("再次按返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(seller.isFinishing());
		seller.onBackPressed();
		assertTrue(seller.isFinishing());
		Await.until(() -> !server.bound.containsKey("13800000001"));
		assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("rongxin.db").exists());
	}
}
