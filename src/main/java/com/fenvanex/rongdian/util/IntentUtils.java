/*
 * Opens a URL in one of two ways. One is the in-app web view activity, which gets the URL and
 * title as the "url" and "title" extras. The other is whatever app the system resolves for
 * ACTION_VIEW.
 */
package com.fenvanex.rongdian.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.fenvanex.rongdian.activity.CustomWebviewActivity;

public class IntentUtils {
    public static void gotoWebView(Context c,String url,String title) {
        Intent intent = new Intent(c, CustomWebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        c.startActivity(intent);
    }
    public static void gotoWebView(Context c,String url,int title) {
        // Turns the string resource id into text and delegates, so both overloads send identical
        // extras.
        gotoWebView(c,url,c.getString(title));
    }
    /** 非本平台的链接交给系统浏览器，不在带 myJs 的页面中打开 */
    public static void gotoBrowser(Context c,String url) {
        try {
            c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(c, "没有可以打开此链接的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
