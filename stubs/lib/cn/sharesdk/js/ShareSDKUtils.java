/*
 * Stand-in for ShareSDK's JavaScript bridge (a sharing service): prepare() sets the client on the
 * view, onekeySheare() hands the text and URL to the platform's share chooser.
 */
package cn.sharesdk.js;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

public class ShareSDKUtils {

	public static void prepare(WebView webView, WebViewClient client) {
		webView.setWebViewClient(client);
	}

	public static void onekeySheare(Context context, HashMap<String, Object> params) {
		Object title = params.get("title");
		Object text = params.get("text");
		Object url = params.get("url") != null ? params.get("url") : params.get("titleUrl");
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title.toString());
		}
		send.putExtra(Intent.EXTRA_TEXT, (text == null ? "" : text + " ") + (url == null ? "" : url));
		Intent chooser = Intent.createChooser(send, title == null ? null : title.toString());
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
