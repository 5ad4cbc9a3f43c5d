/*
 * A full-screen dialog that steps through three guide images, one per tap on its root view, and
 * closes after the last one.
 */
package com.fenvanex.rongdian.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenvanex.rongxin.R;

public class MStoreGuideDialog extends Dialog implements android.view.View.OnClickListener{
    private ImageView fimage,simage,timage;
    public MStoreGuideDialog(Context context,int theme) {
        // The theme argument is not used; the full-screen dialog style is passed every time.
        super(context,R.style.theme_dialog_fullscreen);
        setContentView(R.layout.dialog_mstore_guide);

        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        setOwnerActivity((Activity) context);
        fimage=(ImageView)findViewById(R.id.fimage);
        fimage.setImageResource(R.drawable.bg_dialog_rd1);
        simage=(ImageView)findViewById(R.id.simage);
        timage=(ImageView)findViewById(R.id.timage);
        findViewById(R.id.rootView).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // 依次显示三张引导图，最后一张后关闭
        if(fimage.getVisibility()==View.VISIBLE){
            fimage.setVisibility(View.GONE);
            simage.setVisibility(View.VISIBLE);
            simage.setImageResource(R.drawable.bg_dialog_rd2);
        }else if(simage.getVisibility()==View.VISIBLE){
            simage.setVisibility(View.GONE);
            timage.setVisibility(View.VISIBLE);
            timage.setImageResource(R.drawable.bg_dialog_rd3);
        }else if(timage.getVisibility()==View.VISIBLE){
            dismiss();
        }
    }
}
