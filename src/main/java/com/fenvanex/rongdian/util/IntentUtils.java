package com.fenvanex.rongdian.util;

import android.content.Context;
import android.content.Intent;

import com.fenvanex.rongdian.activity.CustomWebviewActivity;

public class IntentUtils {
    public static void gotoWebView(Context c,String url,String title) {
        Intent intent = new Intent(c, CustomWebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        c.startActivity(intent);
    }
    public static void gotoWebView(Context c,String url,int title) {
        gotoWebView(c,url,c.getString(title));
    }
}
