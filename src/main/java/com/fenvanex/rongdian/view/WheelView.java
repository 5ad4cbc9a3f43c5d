/*
 * Draws a numeric picker from a NumericWheelAdapter and turns vertical drags into item changes.
 * Sizes derive from the text size: an item is 1.8 times the text size tall, and the view asks for
 * room for three items. onTouchEvent records where a drag starts and maps the distance to an
 * index, which setCurrentItem applies and redraws.
 */
package com.fenvanex.rongdian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel of numbers: the current one in the middle, its neighbours dimmed above and below. A
 * vertical drag turns it an item for each item height dragged.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 3;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private NumericWheelAdapter adapter;
	private int currentItem;
	private float dragStartY;
	private int dragStartItem;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		// The text size is 24 density-independent pixels; for example, 48 px on a screen of
		// density 2.
		paint.setTextSize(24 * getResources().getDisplayMetrics().density);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to an item; one outside the adapter's range is ignored. */
	public void setCurrentItem(int index) {
		if (adapter != null && index >= 0 && index < adapter.getItemsCount()) {
			currentItem = index;
			invalidate();
		}
	}

	int itemHeight() {
		// At a 48 px text size this gives (int) 86.4 = 86 px.
		return (int) (paint.getTextSize() * 1.8f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) (paint.getTextSize() * 3), widthMeasureSpec),
				resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		// Shifts the baseline by half of ascent plus descent so the middle item is centred
		// vertically.
		float middle = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2f;
		for (int offset = -1; offset <= 1; offset++) {
			int index = currentItem + offset;
			if (index >= 0 && index < adapter.getItemsCount()) {
				paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(adapter.getItem(index), getWidth() / 2f, middle + offset * itemHeight(), paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dragStartY = event.getY();
			dragStartItem = currentItem;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
			// Dragging up makes this positive and moves to later items: with 86 px items, a 130 px
			// drag gives round(1.51) = 2.
			int turned = Math.round((dragStartY - event.getY()) / itemHeight());
			// The index is clamped to the adapter's range, so an adapter must be set before any
			// touch.
			setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, dragStartItem + turned)));
		}
		// Consuming every event keeps MOVE and UP events coming after DOWN.
		return true;
	}
}
