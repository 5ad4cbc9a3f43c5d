package com.fenvanex.rongdian.view;

/** The whole numbers from min to max, shown plainly or through a String.format pattern. */
public class NumericWheelAdapter {
	private final int min;
	private final int max;
	private final String format;

	public NumericWheelAdapter(int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	public int getItemsCount() {
		return max - min + 1;
	}

	public String getItem(int index) {
		int value = min + index;
		return format == null || format.isEmpty() ? String.valueOf(value) : String.format(format, value);
	}
}
