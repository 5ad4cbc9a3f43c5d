/*
 * When setText is called, each emoticon key found in the text is replaced by an ImageSpan of that
 * key's drawable, drawn faceSize dp square.
 */
package com.fenvanex.rongxin.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvanex.rongxin.app.GApplication;

/** Shows each five-character emoticon key of its text (GApplication.emoticonsIdMap) as its image. */
public class EmoticonsTextView extends TextView {
	private int faceSize = 20;

	public EmoticonsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The side of an emoticon, in dp. */
	public void setFaceSize(int faceSize) {
		this.faceSize = faceSize;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// No key fits in fewer than five characters, so such text is set as given.
		if (text == null || text.length() < 5) {
			super.setText(text, type);
			return;
		}
		SpannableString spannable = new SpannableString(text);
		// Converts dp to pixels, rounded: density 2.0 and 20 dp give 40.5, which is cut to 40.
		int side = (int) (0.5F + getResources().getDisplayMetrics().density * faceSize);
		// A five-character window slides along the text. A match is spanned and skipped whole, and
		// a miss moves on one character. So for "ab" followed by a key, the key is found at 2 and
		// spans 2 to 7.
		for (int i = 0; i + 5 <= text.length();) {
			Integer id = GApplication.emoticonsIdMap.get(text.subSequence(i, i + 5).toString());
			if (id == null) {
				i++;
				continue;
			}
			Drawable drawable = getResources().getDrawable(id);
			drawable.setBounds(0, 0, side, side);
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), i, i + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			i += 5;
		}
		super.setText(spannable, BufferType.SPANNABLE);
	}
}
