/*
 * A two-button dialog with a title and a message: the constructor wires both buttons to onClick,
 * which passes each press to the listener's onLeftClick or onRightClick. Set the listener with
 * setOperationListener before the dialog is shown, because onClick calls it on every press.
 */
package com.fenvanex.rongxin.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenvanex.rongxin.R;

/** A question with two buttons; the listener hears which was pressed. */
public class CustomDialog extends Dialog implements View.OnClickListener {
	private OnOperationListener operationListener;
	/**
	 * Caller data carried with the dialog; it is only stored here and affects no view.
	 */
	private Object tag;

	public CustomDialog(Context context) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.custom_dialog);
		findViewById(R.id.dialogLeftBtn).setOnClickListener(this);
		findViewById(R.id.dialogRightBtn).setOnClickListener(this);
	}

	public void setOperationListener(OnOperationListener listener) {
		this.operationListener = listener;
	}

	@Override
	public void setTitle(CharSequence title) {
		((TextView) findViewById(R.id.dialogTitle)).setText(title);
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.dialogText)).setText(message);
	}

	public void setButtonsText(String left, String right) {
		((TextView) findViewById(R.id.dialogLeftBtn)).setText(left);
		((TextView) findViewById(R.id.dialogRightBtn)).setText(right);
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	@Override
	public void onClick(View v) {
		// Any view other than the left button counts as the right one, since only these two
		// buttons are registered in the constructor.
		if (v.getId() == R.id.dialogLeftBtn) {
			operationListener.onLeftClick();
		} else {
			operationListener.onRightClick();
		}
	}

	public interface OnOperationListener {
		void onLeftClick();

		void onRightClick();
	}
}
