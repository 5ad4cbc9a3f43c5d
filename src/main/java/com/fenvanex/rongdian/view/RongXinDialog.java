/*
 * Builds a two-button dialog from text and listeners collected on a Builder. create gets the
 * layout through the dialog's constructor, fills in the title, and adds the optional content view.
 * It then wires both buttons through bind, which hides a button that has no text.
 */
package com.fenvanex.rongdian.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvanex.rongxin.R;

/** A question in the app's own dialog (layout vidyo_dialog): a title, a body view and two buttons. */
public class RongXinDialog extends Dialog {

	public RongXinDialog(Context context) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.vidyo_dialog);
	}

	public static class Builder {
		private final Context context;
		private String title, positiveText, negativeText;
		private View contentView;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public RongXinDialog create() {
			// The constructor has already set the content view, so the findViewById calls below
			// find the layout's views.
			final RongXinDialog dialog = new RongXinDialog(context);
			((TextView) dialog.findViewById(R.id.title)).setText(title);
			// Without a content view, the body container stays as the layout defines it.
			if (contentView != null) {
				((ViewGroup) dialog.findViewById(R.id.main_CD001)).addView(contentView);
			}
			bind(dialog, R.id.positiveButton, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, R.id.negativeButton, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private static void bind(final RongXinDialog dialog, int id, String text, final DialogInterface.OnClickListener listener, final int which) {
			TextView button = (TextView) dialog.findViewById(id);
			button.setText(text);
			// A button whose text was never set, or was set to null, is hidden.
			button.setVisibility(text == null ? View.GONE : View.VISIBLE);
			// The click only forwards to the listener with this dialog and BUTTON_POSITIVE or
			// BUTTON_NEGATIVE; nothing here dismisses the dialog.
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
