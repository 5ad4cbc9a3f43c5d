/*
 * Shows a single guide image in a dialog that closes on the first tap.
 */
package com.fenvanex.rongdian.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenvanex.rongxin.R;

public class HomeGuideDialog extends Dialog implements android.view.View.OnClickListener{

    public HomeGuideDialog(Context context,int theme) {
        super(context,theme);
        setContentView(R.layout.dialog_home_guide);
        // The whole root view is the click target, so a tap anywhere dismisses the dialog.
        findViewById(R.id.rootView).setOnClickListener(this);
        ((ImageView)findViewById(R.id.image)).setImageResource(R.drawable.bg_dialog_main);
    }
    @Override
    public void onClick(View view) {
        dismiss();
    }
}
