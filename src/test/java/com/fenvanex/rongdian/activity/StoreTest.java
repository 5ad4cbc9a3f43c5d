/*
 * Exercises store management against the StandInServer. It covers the header counts, the tabs
 * paged through PullFooterMoreListView, taking goods off sale, deleting goods and putting them on
 * sale, recommending, opening a detail, the menu button, sharing, replacing the logo through pick
 * and crop, and editing the name and notice. Every test resets the server and logs in the same
 * account. The helpers open the store screen once its name has loaded, switch tabs and wait for a
 * first page, and read goods status from the server's store goods array.
 */
package com.fenvanex.rongdian.activity;

import static com.fenvanex.Session.login;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvanex.Await;
import com.fenvanex.rongdian.bean.Goods;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.component.PullFooterMoreListView;
import com.fenvanex.rongxin.ui.util.ImageChoiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	StandInServer server;

	@Before
	public void logIn() throws Exception {
		server = StandInServer.start();
		server.reset();
		login("13800000001", "123456");
	}

	/**
	 * Returns the server's live array, so tests can add goods before the screen loads and read
	 * changes after actions.
	 */
	JSONArray storeGoods() {
		return server.shop.data.getJSONObject("stores").getJSONObject("13800000001").getJSONArray("goods");
	}

	/**
	 * Integer.MIN_VALUE means no goods with that ID is left in the array, which the delete step
	 * waits for.
	 */
	int status(String id) {
		for (Object goods : storeGoods()) {
			if (((JSONObject) goods).getString("ID").equals(id)) {
				return ((JSONObject) goods).getIntValue("status");
			}
		}
		return Integer.MIN_VALUE;
	}

	static StoreManageActivity open() throws Exception {
		final StoreManageActivity store = Robolectric.setupActivity(StoreManageActivity.class);
		// The name appears once the store info has loaded, so the screen is ready to use.
		Await.until(() -> "王融的小店".equals(((TextView) store.findViewById(R.id.name)).getText().toString()));
		return store;
	}

	static ListView list(Activity activity) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.listView);
		// Lays out the rows so that children, checkboxes and the footer can be reached.
		shadowOf(list).populateItems();
		return list;
	}

	/** Shows a tab and waits for its first page. */
	static ListView tab(final StoreManageActivity store, int bar, final int rows) throws Exception {
		store.findViewById(bar).performClick();
		// The adapter holds one item beyond the goods, so a first page of rows goods shows as rows
		// + 1.
		Await.until(() -> list(store).getAdapter().getCount() == rows + 1);
		return list(store);
	}

	/** The button of an activity's single_button menu. */
	static Button menuButton(Activity activity) {
		// The Menu of a PopupMenu serves as an empty menu for onCreateOptionsMenu to fill, so the
		// action view's button can be clicked directly.
		android.view.Menu menu = new android.widget.PopupMenu(activity, null).getMenu();
		activity.onCreateOptionsMenu(menu);
		return (Button) menu.findItem(R.id.menu_button).getActionView().findViewById(R.id.button);
	}

	static Goods goods(ListView list, int position) {
		return (Goods) list.getItemAtPosition(position);
	}

	@Test
	public void theStoreShowsItsTabsPageByPageAndChangesItsGoods() throws Exception {
		// Nine goods with status 0 bring the sale tab to 11 goods, and goods 2014 with status 1
		// joins the waiting tab beside 2013 from the fixed data.
		storeGoods().add(JSONObject.parseObject("{\"ID\":\"2014\",\"status\":1,\"recommend\":0,\"sales\":0,\"inventory\":1}"));
		for (int id = 2004; id <= 2012; id++) {
			storeGoods().add(JSONObject.parseObject("{\"ID\":\"" + id + "\",\"status\":0,\"recommend\":0,\"sales\":0,\"inventory\":1}"));
		}
		StoreManageActivity store = open();
		assertEquals("客户(1)", ((TextView) store.findViewById(R.id.customs)).getText().toString());
		assertEquals("伙伴(2)", ((TextView) store.findViewById(R.id.storeChilds)).getText().toString());
		final PullFooterMoreListView sale = (PullFooterMoreListView) tab(store, R.id.bar1, 10);
		assertEquals("已上架11件", ((TextView) store.findViewById(R.id.marketCountLabel)).getText().toString());
		// Scrolling to the last row and reporting an idle scroll requests the next page. The load
		// is asynchronous, so the loop repeats until 12 items appear: 11 goods plus the extra
		// item.
		Await.until(() -> {
			sale.setSelection(10);
			shadowOf(sale).populateItems();
			sale.onScrollStateChanged(sale, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			return list(store).getAdapter().getCount() == 12;
		});
		// The refresh broadcast reloads from the first page, so the count falls back to 11 before
		// paging again.
		store.sendBroadcast(new Intent("com.rongdian.goods.REFRESH_FORSALE"));
		Await.until(() -> list(store).getAdapter().getCount() == 11);
		Await.until(() -> {
			sale.setSelection(10);
			shadowOf(sale).populateItems();
			sale.onScrollStateChanged(sale, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			return list(store).getAdapter().getCount() == 12;
		});
		// With all 11 goods loaded, another idle scroll at the end leaves the footer progress bar
		// hidden.
		sale.setSelection(11);
		shadowOf(sale).populateItems();
		sale.onScrollStateChanged(sale, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(View.GONE, sale.findViewById(R.id.footer_progressBar).getVisibility());

		store.findViewById(R.id.invaildButton).performClick();
		assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
		((CheckBox) store.findViewById(R.id.checkbox)).setChecked(true);
		assertEquals("已选11件", ((TextView) store.findViewById(R.id.selectLabel)).getText().toString());
		store.findViewById(R.id.invaildButton).performClick();
		// Taking them off sale sets status -2 on every goods, fixed ones such as 2001 included,
		// and leaves only the extra item.
		Await.until(() -> status("2012") == -2 && list(store).getAdapter().getCount() == 1);
		assertEquals(-2, status("2001"));

		// Switching to bar3 waits for its first page of ten before moving to the waiting tab.
		tab(store, R.id.bar3, 10);

		ListView waiting = tab(store, R.id.bar2, 2);
		// The two waiting goods have no fixed order, so the test picks the one that is not 2013,
		// which is 2014.
		int doomed = goods(waiting, 0).ID == 2013 ? 1 : 0;
		((CheckBox) waiting.getChildAt(doomed).findViewById(R.id.checkBox)).setChecked(true);
		store.findViewById(R.id.deleteButton).performClick();
		// Deleting removes the goods from the server array, and the tab keeps 2013 plus the extra
		// item.
		Await.until(() -> status("2014") == Integer.MIN_VALUE && list(store).getAdapter().getCount() == 2);
		waiting = list(store);
		assertEquals(2013, goods(waiting, 0).ID);
		((CheckBox) waiting.getChildAt(0).findViewById(R.id.checkBox)).setChecked(true);
		store.findViewById(R.id.effectiveButton).performClick();
		// Putting 2013 on sale sets its status to 0 and leaves the waiting tab with only the extra
		// item.
		Await.until(() -> status("2013") == 0 && list(store).getAdapter().getCount() == 1);

		ListView onSale = tab(store, R.id.bar1, 1);
		// 2013 is now the only goods on sale, and its praise control sets its recommend flag to 1
		// on the server.
		onSale.getChildAt(0).findViewById(R.id.praise).performClick();
		Await.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, storeGoods().stream().filter(g -> "2013".equals(((JSONObject) g).getString("ID"))).findFirst().map(g -> ((JSONObject) g).getIntValue("recommend")).get().intValue());
		onSale.getChildAt(0).performClick();
		Intent detail = shadowOf(store).getNextStartedActivity();
		assertEquals(GoodsDetailedActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2013, ((Goods) detail.getSerializableExtra("goods")).ID);
	}

	@Test
	public void theMenuSharingAndANewLogo() throws Exception {
		StoreManageActivity store = open();
		// The menu button opens the purchase channels, and the header shares a chooser whose inner
		// text carries the store's link.
		menuButton(store).performClick();
		assertEquals(PurchaseChannelActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());

		store.findViewById(R.id.header).performClick();
		Intent chooser = shadowOf(store).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("storeId=1001"));

		store.findViewById(R.id.icon).performClick();
		// The logo change takes two results in order: the picked image's Uri leads to a crop
		// request, and the cropped Bitmap in the "data" extra is uploaded.
		Intent choose = shadowOf(store).getNextStartedActivityForResult().intent;
		assertEquals(ImageChoiceActivity.class.getName(), choose.getComponent().getClassName());
		shadowOf(store).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/logo.jpg")));
		Intent crop = shadowOf(store).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(store).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		// The upload is stored under the store's key, the icon address serves the same bytes, and
		// a file appears in the image cache directory.
		Await.until(() -> server.objects.containsKey("rshop-icon/1001"));
		assertArrayEquals(server.objects.get("rshop-icon/1001"), new java.net.URL("http://icon.vendor.example/1001").openStream().readAllBytes());
		assertTrue(new java.io.File(Constant.CACHE_DIR_IMAGE).list().length > 0);
	}

	@Test
	public void storeDetailsChangeAndShowInStoreManagement() throws Exception {
		StoreManageActivity before = open();
		before.findViewById(R.id.name).performClick();
		// The modify screen loads the current notice before any editing. Saving through its menu
		// button writes storeName and title into the server record, and a fresh store screen then
		// shows the new name.
		final StoreModifyActivity modify = Robolectric.buildActivity(StoreModifyActivity.class, shadowOf(before).getNextStartedActivity()).setup().get();
		Await.until(() -> "欢迎光临".equals(((EditText) modify.findViewById(R.id.notice)).getText().toString()));
		((EditText) modify.findViewById(R.id.name)).setText("王融金店");
		((EditText) modify.findViewById(R.id.notice)).setText("新店开张");
		menuButton(modify).performClick();
		Await.until(() -> "王融金店".equals(server.shop.data.getJSONObject("stores").getJSONObject("13800000001").getString("storeName")));
		assertEquals("新店开张", server.shop.data.getJSONObject("stores").getJSONObject("13800000001").getString("title"));
		final StoreManageActivity store = Robolectric.setupActivity(StoreManageActivity.class);
		Await.until(() -> "王融金店".equals(((TextView) store.findViewById(R.id.name)).getText().toString()));
	}
}
