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
public class MessageFragment extends Fragment implements View.OnClickListener {
    WebView webview;
    String url;
    ProgressBar progressBar;
    View backBar;
    public final static String ACTION_MESSAGE_REFRESH = "com.rongdian.ACTION_MESSAGE_REFRESH";
    RefreshBroadcastReceiver refreshBroadcastReceiver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);


        view.findViewById(R.id.backBar).setOnClickListener(this);
        backBar = view.findViewById(R.id.backBar);
        view.findViewById(R.id.refresh_button).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title)).setText("消息");
        webview = (WebView) view.findViewById(R.id.webview);
        webview.getSettings().setBuiltInZoomControls(false);//是否显示缩放按钮
        webview.getSettings().setLoadsImagesAutomatically(true); // 加载图片
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setAllowFileAccess(true);

        webview.setWebViewClient(webViewClient);
        url = ZRRDURLConstant.getSellerUrl(ZRRDURLConstant.VSHOP_MSG_CENTER);

        progressBar.setVisibility(View.VISIBLE);
        WebviewInstrumentation.loadUrl(webview, url);
    }

    WebViewClient webViewClient = new WebViewClient() {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            WebviewInstrumentation.loadUrl(view, url);
            progressBar.setVisibility(View.VISIBLE);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            progressBar.setVisibility(View.GONE);
            WebviewInstrumentation.loadUrl(webview, "javascript:hideHead();");
            WebviewInstrumentation.loadUrl(webview, "javascript:hideBottomBar();");
            if (webview.canGoBack()) {
                backBar.setVisibility(View.VISIBLE);
            } else {
                backBar.setVisibility(View.GONE);
            }

            super.onPageFinished(view, url);
        }

    };

    @Override
    public void onClick(View v) {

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
        getActivity().registerReceiver(refreshBroadcastReceiver, refreshBroadcastReceiver.getIntentFilter());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(refreshBroadcastReceiver);
    }

    public class RefreshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }

        public IntentFilter getIntentFilter() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_MESSAGE_REFRESH);
            return intentFilter;
        }
    }

}
