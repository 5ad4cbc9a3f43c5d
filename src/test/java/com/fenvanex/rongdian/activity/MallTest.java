/*
 * Drives the mall screens through Robolectric against a StandInServer whose shop data every test
 * resets in logIn, and checks both the screens and the data the server holds afterwards. mall()
 * walks from the purchase channel list into the huangjin channel's mall and waits for its first
 * page. The tests then cover several areas of the mall: paging, taking goods into the store,
 * category views, keyword search, ordering, the price and property filter, the goods detail with
 * its parameters, buying, sharing and favoriting, and the keyword search screen. status() reads
 * goods state back from the server, so asserts check what the screens sent and not only what they
 * show.
 */
package com.fenvanex.rongdian.activity;

import static com.fenvanex.Session.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvanex.Await;
import com.fenvanex.rongdian.bean.Goods;
import com.fenvanex.rongdian.bean.MallGoods;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.StoreCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MallTest {
	/**
	 * Started and reset before every test; status() reads the logged-in account's store goods from
	 * its shop data.
	 */
	StandInServer server;

	@Before
	public void logIn() throws Exception {
		server = StandInServer.start();
		// Reset comes before login so every session starts from the same fixed shop data, which
		// the expected counts and names below depend on.
		server.reset();
		login("13800000001", "123456");
	}

	/**
	 * Scans the store goods in the server data for the given ID and returns its status.
	 * Integer.MIN_VALUE means the goods is not in the store at all, which keeps it apart from the
	 * statuses 0 and 1 that the tests wait for.
	 */
	int status(String id) {
		for (Object goods : server.shop.data.getJSONObject("stores").getJSONObject("13800000001").getJSONArray("goods")) {
			if (((JSONObject) goods).getString("ID").equals(id)) {
				return ((JSONObject) goods).getIntValue("status");
			}
		}
		return Integer.MIN_VALUE;
	}

	static List<String> names(ListView list) {
		// Lays out the row views so that later getChildAt calls in the tests find them; the names
		// themselves come from the adapter.
		shadowOf(list).populateItems();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Other item types in the adapter are skipped, so size() counts goods only.
			if (list.getItemAtPosition(i) instanceof MallGoods) {
				names.add(((MallGoods) list.getItemAtPosition(i)).NAME);
			}
		}
		return names;
	}

	/** Opens the mall of the gold channel from the purchase channels. */
	static MallActivity mall() throws Exception {
		final PurchaseChannelActivity channels = Robolectric.setupActivity(PurchaseChannelActivity.class);
		final ListView list = (ListView) channels.findViewById(R.id.listview);
		// The channel list loads asynchronously and must hold three rows before it is clicked.
		// Clicking row 2 must start nothing, while row 0 opens the mall and records huangjin as
		// the selected channel.
		Await.until(() -> list.getAdapter().getCount() == 3);
		shadowOf(list).performItemClick(2);
		assertNull(shadowOf(channels).getNextStartedActivity());
		shadowOf(list).performItemClick(0);
		Intent open = shadowOf(channels).getNextStartedActivity();
		assertEquals("huangjin", open.getStringExtra("channelId"));
		assertEquals("huangjin", StoreCache.getSelectedMallChannel());
		// The mall is built from the captured intent so that it receives the channelId extra, and
		// it loads its first page asynchronously, hence the wait for ten goods.
		final MallActivity mall = Robolectric.buildActivity(MallActivity.class, open).setup().get();
		Await.until(() -> names(goodsList(mall)).size() == 10);
		return mall;
	}

	static ListView goodsList(Activity mall) {
		return (ListView) mall.findViewById(R.id.listView);
	}

	@Test
	public void theMallSearchesOrdersFiltersAndTakesGoodsIntoTheStore() throws Exception {
		final MallActivity mall = mall();
		// Requests the second page directly; the wait only checks that more than ten goods are now
		// listed.
		mall.onShowNextPage();
		Await.until(() -> names(goodsList(mall)).size() > 10);
		((CheckBox) goodsList(mall).getChildAt(names(goodsList(mall)).indexOf("足金项链7号")).findViewById(R.id.checkBox)).setChecked(true);
		// Taking the checked goods into the store reloads the list, which returns to ten goods
		// without that name.
		mall.findViewById(R.id.effectiveButton).performClick();
		Await.until(() -> names(goodsList(mall)).size() == 10 && !names(goodsList(mall)).contains("足金项链7号"));
		LinearLayout parents = (LinearLayout) mall.findViewById(R.id.oneCategoryView);
		// The first top-level category label and the three second-level category views come from
		// the fixed shop data.
		assertEquals("黄金首饰", ((TextView) parents.getChildAt(0)).getText().toString());
		assertEquals(3, ((LinearLayout) mall.findViewById(R.id.twoCategoryView)).getChildCount());

		((EditText) mall.findViewById(R.id.keyword)).setText("千足金");
		// A keyword search narrows the list to six goods, each containing the keyword.
		mall.findViewById(R.id.searchButton).performClick();
		Await.until(() -> names(goodsList(mall)).size() == 6);
		assertTrue(names(goodsList(mall)).stream().allMatch(n -> n.contains("千足金")));

		// Two clicks on bar2 put different goods at the top, so a repeated click reverses the
		// order.
		mall.findViewById(R.id.bar2).performClick();
		Await.until(() -> "千足金项链12号".equals(names(goodsList(mall)).get(0)));
		mall.findViewById(R.id.bar2).performClick();
		Await.until(() -> "千足金项链2号".equals(names(goodsList(mall)).get(0)));

		((EditText) mall.findViewById(R.id.keyword)).setText("");
		// Clearing the keyword and searching again restores the unfiltered first page before the
		// filter is opened.
		mall.findViewById(R.id.searchButton).performClick();
		Await.until(() -> names(goodsList(mall)).size() == 10);
		mall.findViewById(R.id.filterlabel).performClick();
		// The filter is a PopupWindow, so it is found through the application shadow rather than
		// through the activity.
		PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View window = filter.getContentView();
		((EditText) window.findViewById(R.id.endPriceEdit)).setText("1000");
		ListView natures = (ListView) window.findViewById(R.id.listview);
		shadowOf(natures).populateItems();
		// Clicking the first property row opens a dialog of values, and picking that dialog's
		// first value must write the value into the row's selectedText.
		shadowOf(natures).performItemClick(0);
		Dialog values = ShadowDialog.getLatestDialog();
		ListView options = (ListView) values.findViewById(R.id.listview);
		shadowOf(options).populateItems();
		options.getChildAt(0).performClick();
		assertEquals("足金", ((TextView) natures.getChildAt(0).findViewById(R.id.selectedText)).getText().toString());
		// Done applies the maximum price and the chosen property together; the three expected
		// names follow from the fixed shop data.
		window.findViewById(R.id.doneButton).performClick();
		Await.until(() -> names(goodsList(mall)).equals(java.util.Arrays.asList("足金戒指2号", "足金戒指3号", "足金项链5号")));

		ListView list = goodsList(mall);
		mall.findViewById(R.id.effectiveButton).performClick();
		// With nothing checked, the button only shows the nothing-selected toast.
		assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
		// Both IDs are read before any change, because positions shift once the first goods leaves
		// the list.
		String first = ((MallGoods) list.getItemAtPosition(0)).ID;
		String second = ((MallGoods) list.getItemAtPosition(1)).ID;
		((CheckBox) list.getChildAt(0).findViewById(R.id.checkBox)).setChecked(true);
		mall.findViewById(R.id.effectiveButton).performClick();
		// Once the first goods has status 0, the list drops to two rows, and position 0 then holds
		// the former second goods, which favoriting sets to status 1.
		Await.until(() -> status(first) == 0 && names(goodsList(mall)).size() == 2);
		((CheckBox) goodsList(mall).getChildAt(0).findViewById(R.id.checkBox)).setChecked(true);
		mall.findViewById(R.id.favoriteButton).performClick();
		Await.until(() -> status(second) == 1);
	}

	@Test
	public void goodsDetailShowsThePicturesAndParametersAndTakesBuysAndShares() throws Exception {
		final MallActivity mall = mall();
		goodsList(mall).getChildAt(0).performClick();
		// The detail is opened for a result with the goods and formMall true. Clearing the queue
		// keeps later getNextStartedActivity calls from returning this intent.
		Intent open = shadowOf(mall).getNextStartedActivityForResult().intent;
		shadowOf(mall).clearNextStartedActivities();
		final Goods goods = (Goods) open.getSerializableExtra("goods");
		assertTrue(open.getBooleanExtra("formMall", false));
		final GoodsDetailedActivity detail = Robolectric.buildActivity(GoodsDetailedActivity.class, open).setup().get();
		assertEquals("编号:" + goods.SN, ((TextView) detail.findViewById(R.id.number)).getText().toString());
		final android.support.v4.view.ViewPager pictures = (android.support.v4.view.ViewPager) detail.findViewById(R.id.viewPager);
		// Pictures load asynchronously, and the fixed data gives this goods two of them.
		Await.until(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 2);

		detail.findViewById(R.id.params_item).performClick();
		// The parameters screen is built from the intent the detail started, and its row 1 must
		// show the goods SN.
		GoodsParamsActivity params = Robolectric.buildActivity(GoodsParamsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		shadowOf(detail).clearNextStartedActivities();
		final ListView rows = (ListView) params.findViewById(R.id.listview);
		Await.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 3);
		shadowOf(rows).populateItems();
		assertEquals(goods.SN, ((TextView) rows.getChildAt(1).findViewById(R.id.value)).getText().toString());

		detail.findViewById(R.id.buyButton).performClick();
		// Buying starts its page only after an asynchronous step, so the test waits for the
		// started activity. The page URL must carry the goods id, and afterwards the goods has
		// status 0 in the store.
		Await.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent buy = shadowOf(detail).getNextStartedActivity();
		assertEquals(CustomWebviewActivity.class.getName(), buy.getComponent().getClassName());
		assertTrue(buy.getStringExtra("url").contains("goodId=" + goods.ID));
		assertEquals(0, status(String.valueOf(goods.ID)));

		shadowOf(detail).clickMenuItem(R.id.menu_share);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());

		detail.findViewById(R.id.favoriteButton).performClick();
		// Favoriting sets status 1, and leaving with back returns the goods id under the "id"
		// extra.
		Await.until(() -> status(String.valueOf(goods.ID)) == 1);
		detail.onBackPressed();
		assertEquals(String.valueOf(goods.ID), shadowOf(detail).getResultIntent().getStringExtra("id"));

		// A goods opened without formMall hides the bottom view and shows its current price after
		// the label.
		Goods stored = new Goods();
		stored.ID = 2001;
		stored.SN = "HJ0001";
		stored.GOODS_NAME = "足金项链1号";
		stored.GOODS_CURRENT_PRICE = "800.00";
		stored.CHANNELID = "huangjin";
		GoodsDetailedActivity fromStore = Robolectric.buildActivity(GoodsDetailedActivity.class, new Intent().putExtra("goods", stored)).setup().get();
		assertEquals(View.GONE, fromStore.findViewById(R.id.bottomView).getVisibility());
		assertEquals("价格:800.00", ((TextView) fromStore.findViewById(R.id.price)).getText().toString());
	}

	@Test
	public void aKeywordFindsGoodsByName() throws Exception {
		// The keyword is passed URL-encoded in UTF-8, and two goods in the fixed data match it.
		final GoodsSearchActivity search = Robolectric.buildActivity(GoodsSearchActivity.class,
				new Intent().putExtra("keyword", URLEncoder.encode("手镯", "UTF-8"))).setup().get();
		Await.until(() -> names(goodsList(search)).size() == 2);
		assertTrue(names(goodsList(search)).stream().allMatch(n -> n.contains("手镯")));
	}
}
