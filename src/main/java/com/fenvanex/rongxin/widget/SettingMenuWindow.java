/*
 * Shows a drop-down popup with the signed-in user's icon, name and account above five menu
 * entries, and forwards every entry tap to one listener given by the caller. All setup happens in
 * the constructor, so Global must already hold a current user when the popup is built.
 */
package com.fenvanex.rongxin.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.component.WebImageView;

public class SettingMenuWindow extends PopupWindow implements View.OnClickListener
{
    
    /**
     * Receives every menu tap with the tapped view unchanged, so the caller tells the entries
     * apart by view id.
     */
    View.OnClickListener clickListener;
    
    @SuppressWarnings("deprecation")
    public SettingMenuWindow(Context context, View.OnClickListener listener)
    {
        super(context, null);
        this.clickListener = listener;
        
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_setting_dropdow_menu, null);
        contentView.findViewById(R.id.menu_profile).setOnClickListener(this);
        contentView.findViewById(R.id.menu_seeting).setOnClickListener(this);
        contentView.findViewById(R.id.menu_album).setOnClickListener(this);
        contentView.findViewById(R.id.menu_about).setOnClickListener(this);
        contentView.findViewById(R.id.menu_feedback).setOnClickListener(this);
        
        // The user is read once, at construction, and nothing here updates the shown name, account
        // or icon afterwards.
        User user = Global.getCurrentUser();
        WebImageView pic = (WebImageView) contentView.findViewById(R.id.icon);
        pic.load(Constant.BuildIconUrl.geIconUrl(user.account));
        
        TextView name = (TextView) contentView.findViewById(R.id.username);
        TextView account = (TextView) contentView.findViewById(R.id.account);
        name.setText(user.truename);
        account.setText(user.account);
        
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it on older platform versions, and colour 0 keeps that background fully
        // transparent.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setFocusable(true);
        
    }
    
    @Override
    public void onClick(View v)
    {
        // The popup stays open after a tap; dismissing it is left to the listener.
        clickListener.onClick(v);
    }
}
