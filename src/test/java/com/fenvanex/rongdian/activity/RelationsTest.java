/*
 * Tests the partner and parent-store screens against the StandInServer, reading the server's store
 * records back through store(). The first test opens a partner from the relation list, switches
 * off its store status and sets a discount with the number picker, including the picker's lower
 * bound. It then hands the detail's result back to the list so the list item updates. The second
 * test checks the parent store's page link, and that a scanned result is trimmed and opened as a
 * link, while clicking plain scanned text leaves the screen open.
 */
package com.fenvanex.rongdian.activity;

import static com.fenvanex.Session.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvanex.Await;
import com.fenvanex.rongdian.bean.Partner;
import com.fenvanex.rongdian.view.NumberPickerDialog;
import com.fenvanex.rongdian.view.WheelView;
import com.fenvanex.rongxin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RelationsTest {
	StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.start();
		// Each test logs in by itself because the two tests use different accounts.
		server.reset();
	}

	/**
	 * Returns the raw value under key in an account's store record. Its type follows the data, so
	 * callers compare status with a string and cast discount to Number.
	 */
	Object store(String account, String key) {
		return server.shop.data.getJSONObject("stores").getJSONObject(account).get(key);
	}

	@Test
	public void partnersAreListedAndTheirStoreAndDiscountChange() throws Exception {
		login("13800000001", "123456");
		final MyRelationActivity relations = Robolectric.setupActivity(MyRelationActivity.class);
		final ListView partners = (ListView) relations.findViewById(R.id.leftListview);
		final ListView customers = (ListView) relations.findViewById(R.id.rightListview);
		// Both lists load asynchronously from the server.
		Await.until(() -> partners.getAdapter().getCount() == 2 && customers.getAdapter().getCount() == 1);
		assertEquals("吴客", ((Partner) customers.getAdapter().getItem(0)).TRUENAME);
		// Partner order is not fixed, so the test first finds the position of the partner it wants
		// and reuses that position after the result comes back.
		int zhou = "13800000003".equals(((Partner) partners.getAdapter().getItem(0)).USERNAME) ? 0 : 1;
		shadowOf(partners).populateItems();
		shadowOf(partners).performItemClick(zhou);
		Intent open = shadowOf(relations).getNextStartedActivityForResult().intent;
		final PartnerDetailedActivity detail = Robolectric.buildActivity(PartnerDetailedActivity.class, open).setup().get();
		// The discount is stored as a fraction, so 0.88 is shown as 88.
		assertEquals("当前88折", ((TextView) detail.findViewById(R.id.discountText)).getText().toString());

		CheckBox status = (CheckBox) detail.findViewById(R.id.statusSwitch);
		assertTrue(status.isChecked());
		// Clearing old toasts makes the wait see the save toast caused by this change.
		ShadowToast.reset();
		status.setChecked(false);
		// Unchecking the switch saves store status "1" on the server.
		Await.until(() -> "1".equals(store("13800000003", "status")) && "保存成功".equals(ShadowToast.getTextOfLatestToast()));

		detail.findViewById(R.id.item_discount).performClick();
		NumberPickerDialog picker = (NumberPickerDialog) ShadowDialog.getLatestDialog();
		// The two wheels show the digits of the current discount, 8 and 8 for 88.
		assertEquals(8, ((WheelView) picker.findViewById(R.id.fristPicker)).getCurrentItem());
		assertEquals(8, ((WheelView) picker.findViewById(R.id.secondPicker)).getCurrentItem());
		picker.setCurrentNumber(79);
		picker.findViewById(R.id.dialogRightBtn).performClick();
		// 79 is under the 80 minimum, so confirming only shows the minimum toast; 85 is then saved
		// as 0.85 and the picker closes.
		assertEquals("设置的折扣不能低于80折", ShadowToast.getTextOfLatestToast());
		picker.setCurrentNumber(85);
		picker.findViewById(R.id.dialogRightBtn).performClick();
		Await.until(() -> ((Number) store("13800000003", "discount")).floatValue() == 0.85f);
		Await.until(() -> !picker.isShowing());

		detail.finish();
		// The detail's result intent is handed to the list screen through receiveResult, and the
		// same list position then holds the new discount and status.
		shadowOf(relations).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		Partner changed = (Partner) partners.getAdapter().getItem(zhou);
		assertEquals(0.85f, changed.DISCOUNT, 0.001);
		assertEquals("1", changed.STORE_STATUS);
	}

	@Test
	public void theParentStoreAndAScannedLink() throws Exception {
		login("13800000002", "123456");
		MyParentActivity parent = Robolectric.setupActivity(MyParentActivity.class);
		assertEquals("名称:王融", ((TextView) parent.findViewById(R.id.username)).getText().toString());
		parent.findViewById(R.id.item_shop).performClick();
		Intent page = shadowOf(parent).getNextStartedActivity();
		assertEquals(CustomWebviewActivity.class.getName(), page.getComponent().getClassName());
		// The parent's shop item opens its store page in the web view, titled with the my_rongdian
		// string.
		assertTrue(page.getStringExtra("url").endsWith("storeId=1001"));
		assertEquals(parent.getString(R.string.zhengrong_my_rongdian), page.getStringExtra("title"));

		QrcodeResActivity scanned = Robolectric.buildActivity(QrcodeResActivity.class,
				new Intent().putExtra("result", " http://vshop.mall.example/3gmall/store/storeIndex.do?storeId=1002 ")).setup().get();
		TextView text = (TextView) scanned.findViewById(R.id.resultTxt);
		assertEquals("http://vshop.mall.example/3gmall/store/storeIndex.do?storeId=1002", text.getText().toString());
		text.performClick();
		Intent view = shadowOf(scanned).getNextStartedActivity();
		// Clicking a link result opens it with ACTION_VIEW on the link's host.
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("vshop.mall.example", view.getData().getHost());

		// With checkActivities on, starting an intent that no activity resolves throws, so
		// clicking plain text must not do that and must leave the screen open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		QrcodeResActivity plain = Robolectric.buildActivity(QrcodeResActivity.class, new Intent().putExtra("result", "一段文字")).setup().get();
		plain.findViewById(R.id.resultTxt).performClick();
		assertFalse(plain.isFinishing());
	}
}
