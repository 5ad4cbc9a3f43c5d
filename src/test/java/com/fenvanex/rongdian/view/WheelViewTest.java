/*
 * Checks that WheelView keeps its item when asked for one beyond its ten items, that a drag of
 * three item heights moves the selection by three, and that NumericWheelAdapter formats items
 * plainly or with a format string.
 */
package com.fenvanex.rongdian.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	@Test
	public void theWheelTurnsByDragAndShowsPlainDigits() {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication(), null);
		wheel.setAdapter(new NumericWheelAdapter(0, 9, ""));
		wheel.setCurrentItem(12);
		assertEquals(0, wheel.getCurrentItem());
		long now = SystemClock.uptimeMillis();
		int step = wheel.itemHeight();
		// The drag goes from 5 to 2 item heights, three rows upward, so the wheel goes from item 0
		// to item 3.
		wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 5 * step, 0));
		wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 2 * step, 0));
		assertEquals(3, wheel.getCurrentItem());
		assertEquals("7", new NumericWheelAdapter(0, 9, "").getItem(7));
		assertEquals("07", new NumericWheelAdapter(0, 9, "%02d").getItem(7));
	}
}
