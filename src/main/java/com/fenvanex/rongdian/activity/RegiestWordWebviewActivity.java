/*
 * Hosts a WebView that loads a page URL taken from the launching Intent, sends page file uploads
 * through a system picker and then a crop step, and exposes a JavaScript bridge named "myJs" to
 * the page. initComponents builds the final URL, configures the WebView, installs the chrome
 * client, the view client and a download listener, then loads the page. The file-chooser callbacks
 * park the page's ValueCallback in mUploadMessage, and onActivityResult completes it once the pick
 * and crop activities return. The static addrId carries an id set by the bridge's selReceiver into
 * onPageFinished, which passes it to the page's getSelReceiver script when the receiver page
 * reloads.
 */
package com.fenvanex.rongdian.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.sharesdk.js.ShareSDKUtils;

import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;
import com.fenvanex.rongdian.comm.ZRRDURLConstant;
import com.fenvanex.rongdian.util.IntentUtils;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.ui.base.BaseActivity;

import java.io.File;
import java.util.List;

@Instrumented
public class RegiestWordWebviewActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created with the activity on the main thread; goMarket posts through it so its startActivity
	 * runs on the UI thread rather than the bridge thread.
	 */
	private final Handler handler = new Handler();

	private User user = Global.getCurrentUser();
	String url, title, optType;
	private WebView mRingxinWb;
	private static final String TAG = "RingxinWebviewActivity";

	WebViewClient webViewClient;
	WebChromeClient webChromeClient;
	/**
	 * Pending upload callback from the page: set by openFileChooser and nulled right after it
	 * receives a value, so non-null means a pick or crop is still in progress.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private final static int FILECHOOSER_RESULTCODE = 1;
	private static final int REQUEST_CODE_CUT = 3;
	/**
	 * Static, so it is shared by all instances; selReceiver sets it, and onPageFinished consumes
	 * it and sets it to null.
	 */
	private static String addrId = "";// 选择地址

	Handler mHandler;

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		// A picked image is not returned to the page yet; it goes to the crop activity first, and
		// the callback is completed only when REQUEST_CODE_CUT comes back.
		if (requestCode == FILECHOOSER_RESULTCODE && resultCode == RESULT_OK) {
			if (null == mUploadMessage)
				return;
			// A null result Intent yields a null Uri, which is still handed to startPhotoZoom.
			final Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			// 选择照片后进行裁剪
			startPhotoZoom(result);
		} else if (requestCode == REQUEST_CODE_CUT && resultCode == RESULT_OK) {
			// 取出对应的resource
			if (null != mUploadMessage) {
				// This path must match the EXTRA_OUTPUT file that startPhotoZoom gives the crop
				// activity, since the cropped image is read back from there.
				final File file = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
				final Uri result = Uri.fromFile(file);
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}

		} else if (resultCode == RESULT_CANCELED) {

			// A cancel from either request hands the page Uri.EMPTY and clears the callback, so
			// the page is not left waiting and a later chooser can start.
			if (null != mUploadMessage) {
				mUploadMessage.onReceiveValue(Uri.EMPTY);
				mUploadMessage = null;
			}

		}
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	public void onClick(final View v) {

	}

	/**
	 * Parses the string SDK field; a non-numeric value is logged and 0 is returned, which makes
	 * the hardware-acceleration check in initComponents fail.
	 */
	public static int getPhoneAndroidSDK() {
		int version = 0;
		try {
			version = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (final NumberFormatException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 裁剪图片方法实现
	 */
	public void startPhotoZoom(final Uri uri) {
		// Crop request with a 1:1 aspect ratio and a 150x150 pixel output; the result is written
		// to temp.jpg on external storage, which the REQUEST_CODE_CUT branch reads.
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
		startActivityForResult(intent, REQUEST_CODE_CUT);
	}

	@Override
	public void initComponents() {

		showProgressDialog(getString(R.string.tip_loading, "加载"));
		getActionBar().setDisplayHomeAsUpEnabled(true);

		final Intent intent = getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		optType = intent.getStringExtra("optType");

		// Ensures a query string exists so the "&optType=" suffix stays valid; for example "a/b"
		// with optType "x" becomes "a/b?1=1&optType=x".
		if (url.indexOf("?") == -1) {
			url = url + "?1=1";
		}
		if (!TextUtils.isEmpty(optType)) {
			url = url + "&optType=" + optType;
		}
		Log.i(TAG, "zrrd-RongxinWebView-onCreate-->url=" + url);
		// Hardware acceleration is requested only on API level 14 or later.
		if (getPhoneAndroidSDK() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		}

		// The three openFileChooser overloads match the differing signatures the WebView calls on
		// different platform levels; each stores the callback and opens a chooser under
		// FILECHOOSER_RESULTCODE.
		webChromeClient = new WebChromeClient() {

			public void openFileChooser(final ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

			// The acceptType argument is ignored and any MIME type is offered, while the other two
			// overloads offer images only.
			public void openFileChooser(final ValueCallback uploadMsg, final String acceptType) {
				mUploadMessage = uploadMsg;
				final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(final ValueCallback<Uri> uploadMsg, final String acceptType, final String capture) {
				mUploadMessage = uploadMsg;
				final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

			@Override
			public boolean onJsConfirm(final WebView view, final String url, final String message, final JsResult confres) {
				// Returning true tells the WebView the answer comes later through confres; the
				// dialog cannot be cancelled, so one of the two buttons always resolves it.
				new AlertDialog.Builder(view.getContext())
						.setTitle("提示信息")
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								confres.confirm();
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								confres.cancel();
							}
						}).setCancelable(false).create().show();

				return true;
			}

			@Override
			public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
				// Same pattern as onJsConfirm, with only an OK button that confirms the result.
				final AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
				b.setTitle("提示信息");
				b.setMessage(message);
				b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						result.confirm();
					}
				});
				b.setCancelable(false);
				b.create();
				b.show();
				return true;
			}

		};

		webViewClient = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				// URLs that isPlatformUrl rejects open in an external browser, and platform URLs
				// load in this WebView; both paths return true because the load is handled here.
				if (!ZRRDURLConstant.isPlatformUrl(url)) {
					IntentUtils.gotoBrowser(RegiestWordWebviewActivity.this, url);
					return true;
				}
				WebviewInstrumentation.loadUrl(view, url);
				return true;
			}

			@Override
			public void onPageFinished(final WebView view, final String url) {
				// Only on the receiver page: a pending addrId is handed to the page's
				// getSelReceiver script, then cleared so later reloads do not resend it.
				if (url.indexOf(ZRRDURLConstant.RECEIVERURL) > -1) {
					if (!"".equals(addrId) && addrId != null) {
						WebviewInstrumentation.loadUrl(mRingxinWb, "javascript:getSelReceiver('" + addrId + "');");
						addrId = null;
					}
				}
				super.onPageFinished(view, url);
				// Hides the progress dialog shown at the start of initComponents; this runs after
				// every finished page, not just the first.
				hideProgressDialog();

			}

			@Override
			public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
				// Cancelling stops any page that has a certificate error from loading.
				handler.cancel();
			}

			@Override
			public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
				Toast.makeText(RegiestWordWebviewActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
			}
		};
		mHandler = new Handler();

		mRingxinWb = (WebView) findViewById(R.id.web_view);
		mRingxinWb.getSettings().setBuiltInZoomControls(false);
		// The bridge is registered before the first load so scripts on the initial page can reach
		// "myJs".
		mRingxinWb.getSettings().setJavaScriptEnabled(true);
		mRingxinWb.getSettings().setLoadsImagesAutomatically(true);
		mRingxinWb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mRingxinWb.getSettings().setAllowFileAccess(false);
		mRingxinWb.addJavascriptInterface(new MyJavaScriptInterface(), "myJs");
		mRingxinWb.getSettings().setPluginState(WebSettings.PluginState.ON);

		mRingxinWb.setWebChromeClient(webChromeClient);
		mRingxinWb.setWebViewClient(webViewClient);
		mRingxinWb.setDownloadListener(new MyWebViewDownLoadListener());

		// 集成ShareSDK的分享功能
		ShareSDKUtils.prepare(mRingxinWb, webViewClient);

		// Loaded last, after the clients and listener are set, so the first page's callbacks
		// already go through them.
		WebviewInstrumentation.loadUrl(mRingxinWb, url);

	}

	@Override
	public int getConentLayout() {
		return R.layout.zrrd_regiest_word_activity;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.regiest_word_title;
	}

	/** js 与android 交互接口 **/
	@Instrumented
	private class MyJavaScriptInterface {

		/**
		 * Holds the dialog from the most recent loading call so closeload can dismiss it; a second
		 * loading call replaces the reference.
		 */
		AlertDialog dialog = null;

		MyJavaScriptInterface() {
		}

		@JavascriptInterface
		public void gotoBack(String gotoUrl) {
			// Bridge methods run on a WebView background thread, so WebView calls are moved onto
			// the UI thread here.
			runOnUiThread(new Runnable() {

				// gotoUrl 是返回后要打开的新连接
				@Override
				public void run() {
					// A non-empty path is appended to a fixed host prefix and loaded; a null or
					// empty path goes back one entry in history.
					if (gotoUrl != null && !"".equals(gotoUrl)) {
						String url = "http://3g.shop.example:81/phone/" + gotoUrl;

						WebviewInstrumentation.loadUrl(mRingxinWb, url);
					}
					else {
						mRingxinWb.goBack();
					}

				}

			});
		}

		@JavascriptInterface
		public void callPhone(final String phoneCode) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// ACTION_DIAL opens the dialer with the number filled in and places no call
					// itself.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneCode));
					startActivity(intent);
				}

			});
		}

		@JavascriptInterface
		public void goChat(String userName) {
		}

		@JavascriptInterface
		public void addCookie(String key, String value) {
			// Values go to the private "setting" preferences rather than WebView cookies; commit
			// writes them synchronously.
			SharedPreferences settings = getSharedPreferences("setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(key, value);
			editor.commit();
		}

		@JavascriptInterface
		public void delCookie(String key) {
			SharedPreferences settings = getSharedPreferences("setting", Context.MODE_PRIVATE);
			// Deleting stores an empty string instead of removing the key, so getKeyValue returns
			// "" both for deleted keys and for keys never set.
			settings.edit().putString(key, "").commit();
		}

		@JavascriptInterface
		public String getKeyValue(String key) {
			SharedPreferences settings = getSharedPreferences("setting", Context.MODE_PRIVATE);
			return settings.getString(key, "");
		}

		@JavascriptInterface
		public void toastInfo(final String msg) {
			Toast.makeText(RegiestWordWebviewActivity.this, msg, Toast.LENGTH_SHORT).show();
		}

		@JavascriptInterface
		public void loading(final String msg) {
			// The dialog has no buttons and cannot be cancelled, so it stays up until the page
			// calls closeload.
			AlertDialog.Builder builder = new AlertDialog.Builder(RegiestWordWebviewActivity.this).setTitle("提示信息").setMessage(msg);
			dialog = builder.create();
			dialog.setCancelable(false);
			dialog.show();
		}

		@JavascriptInterface
		public void closeload() {
			if (dialog != null)
				dialog.dismiss();
		}

		@JavascriptInterface
		public void goMarket() {
			// Opens the app-store page for a fixed package id.
			handler.post(new Runnable() {

				@Override
				public void run() {

					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setData(Uri.parse("market://details?id=com.adobe.flashplayer"));
					startActivity(installIntent);
				}
			});
		}

		@JavascriptInterface
		public void openURL(final String url) {
			Uri uri = Uri.parse(url);
			// Any URI the page passes is handed to ACTION_VIEW, so the system picks the app that
			// handles it.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

		@JavascriptInterface
		public boolean checkFlash() {
			boolean flag = false;
			// Scans the installed packages for one fixed package name and stops at the first
			// match.
			final List<PackageInfo> infoList = getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
			for (final PackageInfo info : infoList) {
				if ("com.adobe.flashplayer".equals(info.packageName)) {
					flag = true;
					break;
				}

			}
			return flag;
		}

		@JavascriptInterface
		public void gotoUrl(final String newUrl) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					WebviewInstrumentation.loadUrl(mRingxinWb, newUrl);
				}

			});
		}

		// 选择地址
		@JavascriptInterface
		public void selReceiver(String selId) {
			// Stores the chosen id, then goes back; when the receiver page finishes loading,
			// onPageFinished passes the id to that page.
			addrId = selId;
			RegiestWordWebviewActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mRingxinWb.goBack();
				}

			});
		}

		@JavascriptInterface
		public void backIndex(String userRole) {
			// Closes the activity; userRole is not used.
			RegiestWordWebviewActivity.this.finish();

		}

	}

	/***
	 * 页面下载监听器，下载页面图片以及文件时达到文件
	 * 
	 * */
	@Instrumented
	private class MyWebViewDownLoadListener implements DownloadListener {

		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

			// A download URL containing "rshop.apk" redirects the WebView to the seller
			// store-creation page; any other download is handed to an external app through
			// ACTION_VIEW.
			if (url.indexOf("rshop.apk") > -1) {

				WebviewInstrumentation.loadUrl(mRingxinWb, ZRRDURLConstant.getSellerUrl(ZRRDURLConstant.VSHOP_CREATESTORE));

			}
			else {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

			}

		}

	}

}
