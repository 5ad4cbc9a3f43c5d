/* Stand-in for a network monitoring agent: it only loads the page, as WebView.loadUrl does. */
package com.mato.sdk.instrumentation;

import android.webkit.WebView;

public class WebviewInstrumentation {

	public static void loadUrl(WebView webView, String url) {
		webView.loadUrl(url);
	}
}
