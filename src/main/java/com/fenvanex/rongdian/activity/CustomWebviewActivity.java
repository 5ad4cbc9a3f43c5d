/*
 * Hosts a WebView that loads the URL from the launching intent, shows load progress and page
 * titles in a top bar, and lets page scripts call into the app through an object registered as
 * "myJs". initComponents builds a chrome client (file pickers, confirm and alert dialogs, titles,
 * progress) and a view client (non-platform links go to a browser, currentUrl is tracked, load
 * errors switch to an asset error page), then loads the start URL. currentUrl, failUrl and the
 * static addrId are shared by these callbacks and the script bridge: selReceiver stores addrId and
 * goes back, and onPageFinished passes it once to the receiver page's getSelReceiver. An image
 * picked in the file chooser first goes through a crop activity (request code 3), and only then
 * does the pending upload callback get the cropped file.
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
import android.os.Message;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.js.ShareSDKUtils;

import com.alibaba.fastjson.TypeReference;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.WebviewInstrumentation;
import com.fenvanex.rongdian.comm.ZRRDURLConstant;
import com.fenvanex.rongdian.network.ZrrdHttpAPIRequester;
import com.fenvanex.rongdian.util.IntentUtils;
import com.fenvanex.rongdian.view.NumberPickerDialog;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.ClientConfig;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.ui.base.BaseActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过使用WebView来显示HTML代码的数据
 * 
 * <ul>
 * <li>如果访问的页面中有Javascript，则WebView必须设置支持Javascript。
 * </ul>
 */
@Instrumented
public class CustomWebviewActivity extends BaseActivity implements View.OnClickListener {  
	private static final String TAG = "RingxinWebviewActivity";
    /**
     * Request code for the chooser started by openFileChooser. onActivityResult matches on it, and
     * the crop step uses 3 instead.
     */
    private static final int FILECHOOSER_RESULTCODE = 1; 
    /**
     * URL of the page now shown. Navigation, titles, page finish and load errors all rewrite it,
     * and onBackPressed compares it with ERROR_PAGE.
     */
    String currentUrl;
    String title;
    /**
     * Last URL that failed to load, kept so reloadPage can retry it from the error page.
     */
    String failUrl;
    WebChromeClient webChromeClient;
    WebViewClient webViewClient;
    Handler mHandler;
    String optType;
    /**
     * Callback handed over by openFileChooser. It is cleared after a value is delivered, so a
     * later result with no pending callback is ignored.
     */
    private ValueCallback<Uri> mUploadMessage;
    private WebView webview;

    // 选中的收货地址id，下单页加载完成后回传给页面
    private static String addrId = "";
	/**
	 * Created when the activity is built on the main thread. goMarket posts to it so its work runs
	 * there rather than on the script bridge thread.
	 */
	private final Handler handler = new Handler();
	    
	TextView barTitle;
	/**
	 * Captured when the activity is created. loadStoreInfo updates it and publishes it again.
	 */
	private User user = Global.getCurrentUser();
	
	/**
	 * Handles three cases. A chooser result goes on to cropping, a crop result (code 3) delivers
	 * temp.jpg, and a cancelled request of either kind answers the page with Uri.EMPTY.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    if (requestCode == FILECHOOSER_RESULTCODE && resultCode == RESULT_OK) {  
	        if (null == mUploadMessage) return;  
	        // The outer test already requires RESULT_OK, so result is null only when no intent
	        // came back.
	        Uri result = intent == null || resultCode != RESULT_OK ? null  
	                : intent.getData();  
	        startPhotoZoom(result);

	    } else if (requestCode == 3 && resultCode == RESULT_OK) {

			if (mUploadMessage == null)
				return;

			// startPhotoZoom writes the crop to this same file, so the file is read here instead
			// of the returned data.
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/temp.jpg");
			Uri result = Uri.fromFile(temp);
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;

		} else if (resultCode == RESULT_CANCELED && mUploadMessage != null) {

			// Answering with Uri.EMPTY and clearing the callback keeps the page from waiting on a
			// chooser that was dismissed.
			mUploadMessage.onReceiveValue(Uri.EMPTY);
			mUploadMessage = null;

		}
	}

	ProgressBar loadingProgressBar;

	/**
	 * Hides the bar when any message arrives. onProgressChanged sends one 100 ms after progress
	 * reaches 100.
	 */
	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadingProgressBar.setVisibility(View.GONE);
		}
	};

	@Override
	public void onBackPressed() {

		// While the error page is shown, back closes the activity instead of stepping through
		// history.
		if (webview.canGoBack() && !ERROR_PAGE.equals(currentUrl))
			webview.goBack();
		else
			finish();
	}

	/**
	 * backIndex sets this to 1 so that backHome adds the "activity_tag" extra.
	 */
	public int tag;

	public void backHome() {
		Intent intent = new Intent();
		if (tag == 1) {
			intent.putExtra("activity_tag", "activity_tag");
		}
		intent.setClass(CustomWebviewActivity.this, HomeActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.TOP_CLOSE_BUTTON:
			finish();
			break;
		}
	}

	/**
	 * Reads the SDK level from its string field. A parse failure gives 0, which keeps
	 * initComponents from turning on hardware acceleration.
	 */
	public static int getPhoneAndroidSDK() {
		int version = 0;
		try {
			version = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Asset page loaded by onReceivedError in place of the page that failed.
	 */
	String ERROR_PAGE = "file:///android_asset/error.html";
	
	@Override
	public void initComponents() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		currentUrl = intent.getStringExtra("url");
		optType = intent.getStringExtra("optType");
		// Makes sure a query string exists so optType can be appended with "&". For example, "/p"
		// with optType "2" becomes "/p?1=1&optType=2". The intent must carry "url", or this line
		// throws.
		if (currentUrl.indexOf("?") == -1) currentUrl = currentUrl + "?1=1";
		if (!TextUtils.isEmpty(optType)) currentUrl = currentUrl + "&optType=" + optType;
		Log.i(TAG, "zrrd-RongxinWebView-onCreate-->url=" + currentUrl);

		if (getPhoneAndroidSDK() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		webChromeClient = new WebChromeClient() {  
			
			// These overloads carry no @Override because they are not public WebChromeClient
			// methods. The WebView calls the one that matches its platform version.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {  
				mUploadMessage = uploadMsg;  
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
				i.addCategory(Intent.CATEGORY_OPENABLE);  
				i.setType("image/*");  
				startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}  

			// Unlike the other two overloads, this one sets no MIME type, so the chooser is not
			// limited to images.
			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;  
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
				i.addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
			}  

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,String capture) {
				mUploadMessage = uploadMsg;  
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
				i.addCategory(Intent.CATEGORY_OPENABLE);  
				i.setType("image/*");  
				startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);  
			}
			
			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					final JsResult confres) {
				// The dialog cannot be cancelled, so the JsResult is always settled by one of the
				// buttons. Returning true tells the WebView that the app shows the dialog itself.
				new AlertDialog.Builder(view.getContext())
						.setTitle("提示信息")
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										confres.confirm();
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										confres.cancel();
									}
								}).setCancelable(false).create().show();
				return true;
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				AlertDialog.Builder b = new AlertDialog.Builder(view
						.getContext());
				b.setTitle("提示信息");
				b.setMessage(message);
				b.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});
				b.setCancelable(false);
				b.create();
				b.show();
				return true;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (!TextUtils.isEmpty(title)) {
					barTitle.setText(title);
				}

				currentUrl = view.getUrl();
				ClientConfig.saveParam(currentUrl, title);
			}

			/** 重写进度改变时触发事件 */
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Shows the bar on every update. At 100, a hide message is scheduled 100 ms later.
				loadingProgressBar.setProgress(newProgress);
				loadingProgressBar.setVisibility(View.VISIBLE);
				if (newProgress == 100)
					progressHandler.sendMessageDelayed(
							progressHandler.obtainMessage(), 100);
				super.onProgressChanged(view, newProgress);
			}

		};

		webViewClient = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Both branches return true. Non-platform URLs open in an external browser, and
				// platform URLs are loaded into this same view by hand, with the progress bar
				// reset to 10.
				if (!ZRRDURLConstant.isPlatformUrl(url)) {
					IntentUtils.gotoBrowser(CustomWebviewActivity.this, url);
					return true;
				}
				WebviewInstrumentation.loadUrl(view, url);
				currentUrl = url;
				loadingProgressBar.setProgress(10);
				loadingProgressBar.setVisibility(View.VISIBLE);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				currentUrl = url;
				// Restores the title cached for this URL in onReceivedTitle.
				barTitle.setText( ClientConfig.getParam(currentUrl));
				
				// Comparing the "" literal first keeps a null addrId from throwing. Setting addrId
				// to null afterwards makes the id reach the page only once.
				if(url.indexOf(ZRRDURLConstant.RECEIVERURL) > -1  && !"".equals(addrId) && addrId!=null){
					WebviewInstrumentation.loadUrl(webview, "javascript:getSelReceiver('" + addrId + "');");
					addrId = null;
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Every certificate error cancels the load, so such pages never open.
				handler.cancel();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Keeps the failing URL for reloadPage, then shows the asset error page.
				failUrl = failingUrl;
				currentUrl = ERROR_PAGE;
				WebviewInstrumentation.loadUrl(view, currentUrl);
			}
		};

		mHandler = new Handler();
		this.webview = (WebView) this.findViewById(R.id.web_view);
		this.webview.getSettings().setBuiltInZoomControls(false);// 设置是否开启缩放功能
		this.webview.getSettings().setJavaScriptEnabled(true);
		this.webview.getSettings().setLoadsImagesAutomatically(true);// 设置自动加载图片
		this.webview.getSettings()
				.setJavaScriptCanOpenWindowsAutomatically(true);
		this.webview.getSettings().setAllowFileAccess(false);
		
		// 这样就实现两个JS页面互相调用功能了，JS调用Java中addJavascriptInterface中的关键字来调用MyJavascriptInterface中的方法，
	    // Java也可以调用Js中的方法webView.loadUrl("javascript:getContent('rnkids')"); 
		this.webview.addJavascriptInterface(new MyJavaScriptInterface(),
				"myJs");
		this.webview.getSettings().setPluginState(WebSettings.PluginState.ON);// 设置插件支持
		// Every load goes to the network instead of the cache.
		this.webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webview.setWebChromeClient(webChromeClient);
		webview.setWebViewClient(webViewClient);
		this.webview.setDownloadListener(new MyWebViewDownLoadListener());

		barTitle = (TextView) findViewById(R.id.title);
		barTitle.setText(intent.getStringExtra("title"));

		findViewById(R.id.TOP_CLOSE_BUTTON).setOnClickListener(this);

		ShareSDKUtils.prepare(webview, webViewClient);

		loadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
		// Starts the bar at 30 before the first load reports any progress.
		loadingProgressBar.setProgress(30);
		WebviewInstrumentation.loadUrl(webview, currentUrl);
		
	}

	@Override
	public int getActionBarTitle() {
		return 0;
		
	}

	@Override
	public int getConentLayout() {
		return R.layout.zrrd_webview_activity;
	}
		
	@Instrumented
	private class MyWebViewDownLoadListener implements  DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// A URL containing "rshop.apk" is not downloaded. Instead the view navigates to the
			// seller store-creation page. Every other URL is passed to the system with
			// ACTION_VIEW.
			if (url.indexOf("rshop.apk") > -1) {
				loadingProgressBar.setProgress(10);
				loadingProgressBar.setVisibility(View.VISIBLE);
				WebviewInstrumentation.loadUrl(webview, ZRRDURLConstant.getSellerUrl(ZRRDURLConstant.VSHOP_CREATESTORE));
			} else {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		}
	}

	/**
	 * 供JS调用的接口类
	 */
	private class MyJavaScriptInterface {
		/**
		 * Shared by loading and closeload. Only the most recently shown dialog is kept, so
		 * closeload dismisses only that one.
		 */
		AlertDialog dialog = null;

		/**
		 * 加载指定页面，地址为空时返回上一页或关闭窗口
		 */
		@JavascriptInterface
		public void gotoBack(final String gotoUrl) {
			// Bridge calls arrive off the main thread, so the view work is posted to it. A
			// non-empty value is loaded as a path under a fixed base URL; otherwise the view goes
			// back, or the activity closes when there is no history.
			CustomWebviewActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					if (gotoUrl != null && !"".equals(gotoUrl)) {
						WebviewInstrumentation.loadUrl(webview, "http://3g.shop.example:81/phone/" + gotoUrl);
					} else if (webview.canGoBack()) {
						webview.goBack();
					} else {
						finish();
					}
				}
			});
		}

		/**
		 * 关闭窗口，返回上级页面
		 */
		@JavascriptInterface
		public void finishWindow() {
			CustomWebviewActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					finish();
				}
			});
		}

		/**
		 * 拨打电话
		 */
		@JavascriptInterface
		public void callPhone(final String phoneCode) {
			CustomWebviewActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					// ACTION_DIAL opens the dialer with the number filled in; it does not place
					// the call.
					Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
							+ phoneCode));
					startActivity(i);
				}
			});
		}

		/**
		 * 进入店铺管理
		 */
		@JavascriptInterface
		public void gotoMyStore() {
			CustomWebviewActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					// 这里跳进了店铺管理
					startActivity(new Intent(CustomWebviewActivity.this,
							StoreManageActivity.class));
					finish();
				}
			});
		}

		/**
		 * 提示信息
		 */
		@JavascriptInterface
		public void toastInfo(String msg) {
			showToast(msg);
		}

		@JavascriptInterface
		public void loading(String msg) {
			// The dialog cannot be cancelled, so it stays up until the page calls closeload.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					CustomWebviewActivity.this).setTitle("提示信息").setMessage(msg);
			dialog = builder.create();
			dialog.setCancelable(false);
			dialog.show();
		}

		@JavascriptInterface
		public void closeload() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@JavascriptInterface
		public void goMarket() {
			// Opens the store listing for a fixed package id. If no activity handles the market
			// URI, the catch shows a toast instead.
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						Intent installIntent = new Intent(
								Intent.ACTION_VIEW);
						installIntent.setData(Uri.parse("market://details?id=com.adobe.flashplayer"));
						startActivity(installIntent);
					} catch (Exception e) {
						showToast("你还没有安装应用市场");
					}
				}
			});
		}

		@JavascriptInterface
		public void openURL(String url) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
			startActivity(intent);
		}

		@JavascriptInterface
		public boolean checkFlash() {
			boolean result = false;
			// Scans installed packages for the same fixed id as goMarket and returns true at the
			// first match.
			List<PackageInfo> InstalledAppList = getPackageManager()
					.getInstalledPackages(PackageManager.GET_SERVICES);
			for (PackageInfo info : InstalledAppList) {
				if ("com.adobe.flashplayer".equals(info.packageName)) {
					result = true;
					break;
				}
			}
			
			return result;
		}

		@JavascriptInterface
		public void gotoUrl(final String url) {
			CustomWebviewActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					// Loads any URL the page passes, without the platform check done in
					// shouldOverrideUrlLoading.
					loadingProgressBar.setProgress(10);
					loadingProgressBar.setVisibility(View.VISIBLE);
					WebviewInstrumentation.loadUrl(webview, url);
				}
			});
		}

		@JavascriptInterface
		public void loadStoreInfo() {
			// On what == 0, copies storeid and erweimaUrl from the response's "data" map into
			// user, using "" for missing keys, and publishes the result with
			// Global.setCurrentUser.
			Handler handler = new Handler() {
				@SuppressWarnings("unchecked")
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						HashMap<String, Object> mp = (HashMap<String, Object>) msg
								.getData().getSerializable("data");
						HashMap<String, Object> jsonRet = (HashMap<String, Object>) mp
								.get("data");
						user.storeid = jsonRet.get("storeid") == null ? "" : jsonRet
								.get("storeid").toString();
						user.erweimaUrl = jsonRet.get("erweimaUrl") == null ? ""
								: jsonRet.get("erweimaUrl").toString();
						Global.setCurrentUser(user);
					}
				}
			};
			// Sends the current user's account and password as the login parameters.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("userName", user.account);
			paramMap.put("password", user.password);
			new ZrrdHttpAPIRequester().httpPostApi(
					"http://seller.shop.example/3gsellertool/otheruserlogin.do", paramMap,
					handler, new TypeReference<Map<String, Object>>() {
					}.getType());

		}

		@JavascriptInterface
		public void selReceiver(String receiverId) {
			// The id is stored before going back, so onPageFinished on the previous page (the
			// receiver page) can pass it to getSelReceiver.
			addrId = receiverId;
			CustomWebviewActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					webview.goBack();
				}
			});
		}

		@JavascriptInterface
		public void backIndex(String userRole) {
			// tag = 1 makes backHome mark the HomeActivity intent. This activity then closes.
			CustomWebviewActivity.this.tag = 1;
			backHome();
			finish();
		}

		@JavascriptInterface
		public void reloadPage() {
			CustomWebviewActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadingProgressBar.setProgress(10);
					loadingProgressBar.setVisibility(View.VISIBLE);
					// Retries the URL that onReceivedError recorded.
					WebviewInstrumentation.loadUrl(webview, failUrl);
				}
			});
		}

		@JavascriptInterface
		public void goChat(String userName) {
		}

		@JavascriptInterface
		public void addCookie(String key, String value) {
			// These are not browser cookies. They are entries in the private "setting"
			// preferences, which delCookie and getKeyValue also use. commit writes them
			// synchronously.
			SharedPreferences settings = getSharedPreferences("setting",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor e = settings.edit();
			e.putString(key, value);
			e.commit();
		}

		@JavascriptInterface
		public void delCookie(String key) {
			SharedPreferences settings = getSharedPreferences("setting",
					Context.MODE_PRIVATE);
			// Writes "" instead of removing the key, so getKeyValue returns the same "" as for a
			// key that was never set.
			settings.edit().putString(key, "").commit();
		}

		@JavascriptInterface
		public String getKeyValue(String key) {

			SharedPreferences mprefs = getSharedPreferences("setting",
					Context.MODE_PRIVATE);
			return mprefs.getString(key, "");

		}

		@JavascriptInterface
		public void getDiscountSet(String discount, String fa_discount) {
			// Both values must be numeric strings; otherwise parseFloat throws
			// NumberFormatException.
			toDiscountSet(Float.parseFloat(discount),
					Float.parseFloat(fa_discount));
		}
	}

	private void toDiscountSet(final float discount, final float fa_discount) {
		// Scales a fraction to whole hundredths by truncation. For example, 0.85 becomes 85 and a
		// minimum of 0.8 becomes 80.
		final int currentdiscount = (int) (discount * 100);
		final int minDiscount = (int) (fa_discount * 100);
		final NumberPickerDialog numberDialog = new NumberPickerDialog(this);
		numberDialog
				.setOnWheelConfrimListener(new NumberPickerDialog.OnWheelConfrimListener() {
					@Override
					public void onChanged(int[] values) {
						// The two wheels are the tens and units digits, so {7,5} gives 75. With a
						// minimum of 80, 75 is rejected with a toast and the dialog stays open. 85
						// closes the dialog and goes to the page's setMyreferral.
						final int finalDiscount = values[0] * 10 + values[1];
						if (finalDiscount >= minDiscount) {
							numberDialog.dismiss();
							WebviewInstrumentation.loadUrl(webview, "javascript:setMyreferral('"
									+ finalDiscount + "');");
						} else {
							showToast("设置的折扣不能低于" + minDiscount + "折");
						}

					}
				});

		numberDialog.setTitle("当前折扣:" + currentdiscount + "折");
		numberDialog.setCurrentNumber(currentdiscount);
		numberDialog.show();
	}

	/**
	 * 开始进行图片裁剪
	 */

	public void startPhotoZoom(Uri uri) {

		// Asks the system crop activity for a square 150×150 image written to temp.jpg. Result
		// code 3 sends it back to onActivityResult, which hands the file to the pending upload
		// callback.
		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		intent.putExtra("output", Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), "temp.jpg")));
		startActivityForResult(intent, 3);
	}

}
