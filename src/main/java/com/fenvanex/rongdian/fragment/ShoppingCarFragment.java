/*
 * Shows the shopping cart web page inside a WebView and keeps all link navigation there. After
 * each page finishes, it hides the page's own header and bottom bar through JavaScript and shows a
 * back bar only away from the cart list page; the back bar and a refresh button then drive the
 * WebView. A broadcast receiver, registered in onAttach and unregistered in onDestroy, reloads the
 * page on ACTION_SHOPPINGCAR_REFRESH, but only while the cart list is showing.
 */
package com.fenvanex.rongdian.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;
import com.fenvanex.rongdian.comm.ZRRDURLConstant;
import com.fenvanex.rongxin.R;

@Instrumented
public class ShoppingCarFragment extends Fragment implements View.OnClickListener {

    WebView            webview;
    View               backBar;
    String             url;
    ProgressBar        progressBar;
    RefreshBroadcastReceiver refreshBroadcastReceiver;

    /**
     * Broadcast action that asks this fragment to reload the cart; it has no effect while another
     * page is showing.
     */
    public static final String ACTION_SHOPPINGCAR_REFRESH = "com.rongdian.SHOPPINGCAR_REFRESH";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        view.findViewById(R.id.backBar).setOnClickListener(this);
        view.findViewById(R.id.refresh_button).setOnClickListener(this);
        backBar = view.findViewById(R.id.backBar);
        ((TextView)view.findViewById(R.id.title)).setText("购物车");
        this.webview = (WebView) view.findViewById(R.id.webview);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setLoadsImagesAutomatically(true);
        // JavaScript must be on for the hideHead and hideBottomBar calls made in onPageFinished.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setAllowFileAccess(false);
        webview.setWebViewClient(webViewClient);
        url = ZRRDURLConstant.getMyCarListUrl();
        // The progress bar shown here is hidden again by onPageFinished.
        progressBar.setVisibility(View.VISIBLE);
        WebviewInstrumentation.loadUrl(webview, url);
    }

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every link inside this WebView, with
            // the progress bar shown for it.
            WebviewInstrumentation.loadUrl(view, url);
            progressBar.setVisibility(View.VISIBLE);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            // The javascript: URLs run hideHead and hideBottomBar in the page that just finished.
            // This happens after every finished page, including ones reached by back or refresh.
            WebviewInstrumentation.loadUrl(webview,"javascript:hideHead();");
            WebviewInstrumentation.loadUrl(webview,"javascript:hideBottomBar();");
            // The back bar is only shown away from the cart list page
            if (url.startsWith("http://vshop.shop.example/3gmall/cart/myCartList.do")) {
                backBar.setVisibility(View.GONE);
            } else {
                backBar.setVisibility(View.VISIBLE);
            }
            super.onPageFinished(view, url);
        }
    };

    @Override
    public void onClick(View v) {
        // These are two independent checks; a view id matches at most one of them.
        if (v.getId() == R.id.refresh_button) {
            progressBar.setVisibility(View.VISIBLE);
            webview.reload();
        }
        if (v.getId() == R.id.backBar) {
            webview.goBack();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        refreshBroadcastReceiver = new RefreshBroadcastReceiver();
        // The receiver is tied to the activity from attach until onDestroy, so a broadcast can
        // arrive before onViewCreated has set webview, which onReceive checks for.
        getActivity().registerReceiver(refreshBroadcastReceiver, refreshBroadcastReceiver.getIntentFilter());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttach, using the same receiver instance.
        getActivity().unregisterReceiver(refreshBroadcastReceiver);
    }

    public class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // webview is null until onViewCreated runs. Only the cart list page is reloaded, so a
            // broadcast never pulls the user away from another page.
            String currentUrl = webview == null ? null : webview.getUrl();
            if (currentUrl != null && currentUrl.startsWith("http://vshop.shop.example/3gmall/cart/myCartList.do")) {
                webview.reload();
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        public IntentFilter getIntentFilter() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_SHOPPINGCAR_REFRESH);
            return intentFilter;
        }
    }

}
