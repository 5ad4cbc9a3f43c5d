/*
 * Long-press menu with copy and delete entries. A click on either entry is passed unchanged to the
 * one registered OnOperationListener, which tells them apart by view id. The dialog closes on an
 * outside touch and vibrates briefly each time it is shown. It can also hide an entry by id, and
 * it holds a title and a tag on its title view.
 */
package com.fenvanex.rongxin.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.fenvanex.rongxin.R;

public class OptionsDialog extends Dialog implements View.OnClickListener {

    OnOperationListener operationListener;
    Context context;

    public OptionsDialog(Context context) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.custom_options_dialog);
        findViewById(R.id.copy).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        this.context = context;
        setCanceledOnTouchOutside(true);
    }

    public void setOperationListener(OnOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public interface OnOperationListener {

        public void onItemClick(View view);
    }

    /**
     * Sets the entry to GONE; nothing in this class makes it visible again.
     */
    public void hide(int id) {
        findViewById(id).setVisibility(View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    public void setTag(Object object) {
        findViewById(R.id.title).setTag(object);
    }

    public Object getTag() {
        return findViewById(R.id.title).getTag();
    }

    @Override
    public void show() {
        ((Vibrator) context.getSystemService(context.VIBRATOR_SERVICE)).vibrate(15);
        super.show();
    }

    @Override
    public void onClick(View v) {
        operationListener.onItemClick(v);
    }
}
