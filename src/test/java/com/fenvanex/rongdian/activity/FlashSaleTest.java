/*
 * Checks the flash-sale flow after a fresh login: the sale list loads two goods from
 * StandInServer, and tapping a row opens its detail screen. The detail shows original and sale
 * prices, a buy button that reflects remaining stock, and explanation screens built from string
 * resources. The first good is in stock and the second is sold out, so both button states are
 * seen.
 */
package com.fenvanex.rongdian.activity;

import static com.fenvanex.Session.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvanex.Await;
import com.fenvanex.rongxin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FlashSaleTest {

	@Before
	public void logIn() throws Exception {
		StandInServer.start().reset();
		login("13800000001", "123456");
	}

	/**
	 * Taps a row through the ListView shadow, builds the detail from the intent it starts, and
	 * waits until the original price is filled, since the detail is fetched asynchronously.
	 */
	static SalseGoodsDetailedActivity detail(final SalesGoodsListActivity sales, int position) throws Exception {
		ListView list = (ListView) sales.findViewById(R.id.listview);
		shadowOf(list).performItemClick(position);
		Intent open = shadowOf(sales).getNextStartedActivity();
		final SalseGoodsDetailedActivity detail = Robolectric.buildActivity(SalseGoodsDetailedActivity.class, open).setup().get();
		Await.until(() -> ((TextView) detail.findViewById(R.id.oraPrice)).getText().length() > 0);
		return detail;
	}

	@Test
	public void theSaleListsItsGoodsWithStockPricesAndExplanations() throws Exception {
		final SalesGoodsListActivity sales = Robolectric.setupActivity(SalesGoodsListActivity.class);
		// The adapter is filled by a network reply, so the test waits for its count to reach
		// exactly 2.
		Await.until(() -> ((ListView) sales.findViewById(R.id.listview)).getAdapter().getCount() == 2);

		SalseGoodsDetailedActivity open = detail(sales, 0);
		assertEquals("原价：1999.00", ((TextView) open.findViewById(R.id.oraPrice)).getText().toString());
		assertEquals("秒杀价：999.00 元", ((TextView) open.findViewById(R.id.currentPrice)).getText().toString());
		Button buy = (Button) open.findViewById(R.id.buyButton);
		assertTrue(buy.isEnabled());
		// The button label carries the remaining stock, and buying opens a page whose URL names
		// the good's id.
		assertTrue(buy.getText().toString().contains("剩余5件"));
		buy.performClick();
		assertTrue(shadowOf(open).getNextStartedActivity().getStringExtra("url").contains("goodId=3001"));

		// Both explanation rows open TextExplainActivity; one is checked by its body text, the
		// other by its action bar title.
		open.findViewById(R.id.hd_item).performClick();
		TextExplainActivity hd = Robolectric.buildActivity(TextExplainActivity.class, shadowOf(open).getNextStartedActivity()).setup().get();
		assertEquals(hd.getString(R.string.text_hd_explain), ((TextView) hd.findViewById(R.id.text)).getText().toString());
		open.findViewById(R.id.pz_item).performClick();
		TextExplainActivity parts = Robolectric.buildActivity(TextExplainActivity.class, shadowOf(open).getNextStartedActivity()).setup().get();
		assertEquals(parts.getString(R.string.title_goods_parts), parts.getActionBar().getTitle().toString());

		// The second good has no stock, so its buy button is disabled and the sold-out image is
		// shown.
		SalseGoodsDetailedActivity soldOut = detail(sales, 1);
		assertFalse(soldOut.findViewById(R.id.buyButton).isEnabled());
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.saled_image).getVisibility());
	}
}
