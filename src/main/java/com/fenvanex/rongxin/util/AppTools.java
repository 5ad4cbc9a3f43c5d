package com.fenvanex.rongxin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AppTools {

	public static boolean netWorkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Measures a view not yet laid out, so that its measured size can be read. */
	public static void measureView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int height = params.height > 0 ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(width, height);
	}

	public static String getDateTimeString(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	/** "刚刚", "5分钟前", "3小时前", "2天前", or the date for a week or more. */
	public static String howTimeAgo(Context context, long time) {
		long minutes = (System.currentTimeMillis() - time) / 60000;
		if (minutes < 1) {
			return context.getString(R.string.at_now);
		}
		if (minutes < 60) {
			return minutes + context.getString(R.string.minuteago);
		}
		if (minutes < 24 * 60) {
			return minutes / 60 + context.getString(R.string.hourago);
		}
		if (minutes < 7 * 24 * 60) {
			return minutes / (24 * 60) + context.getString(R.string.dayago);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	/** The day of the month, two digits. */
	public static String getDay(long time) {
		return new SimpleDateFormat("dd", Locale.CHINA).format(new Date(time));
	}

	/** The month, 1 to 12. */
	public static int getMonth(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar.get(Calendar.MONTH) + 1;
	}

	/** Asks the crop screen for a 150px square of the picture, as a Bitmap extra "data" for Constant.RESULT_ZOOM. */
	public static void startPhotoZoom(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, Constant.RESULT_ZOOM);
	}
}
