/*
 * Checks that EmoticonsTextView turns only known bracketed five-character codes into image spans
 * and leaves the text itself unchanged.
 */
package com.fenvanex.rongxin.component;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmoticonsTextViewTest {

	@Test
	public void eachKnownFiveCharacterKeyBecomesOneImage() {
		EmoticonsTextView view = new EmoticonsTextView(RuntimeEnvironment.getApplication(), null);
		view.setText("好[001][106]x[999][00");
		Spanned text = (Spanned) view.getText();
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		// After the single leading character, [001] and [106] cover indexes 1 to 11; [999] and the
		// unclosed [00 get no span.
		assertEquals(1, text.getSpanStart(spans[0]) < text.getSpanStart(spans[1]) ? text.getSpanStart(spans[0]) : text.getSpanStart(spans[1]));
		assertEquals(11, Math.max(text.getSpanEnd(spans[0]), text.getSpanEnd(spans[1])));
		assertEquals("好[001][106]x[999][00", text.toString());
	}
}
