package com.fenvanex.rongxin.network;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.fenvanex.rongdian.bean.NewVersion;
import com.fenvanex.rongdian.comm.ZRRDURLConstant;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.version.util.DownloadService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the update server for the newest version. One newer than the installed versionName is
 * offered, and a yes downloads it through DownloadService; asked by the user (excute(true)), it
 * also says when there is nothing newer.
 */
public class UpgradeManger implements HttpAPIResponser {
	public static final String ACTION_DOWNLOADDING = "com.fenvanex.version.DOWNLOADING";
	public static final String ACTION_DOWNLOAD_COMPLETED = "com.fenvanex.version.DOWNLOAD_COMPLETED";

	private final Context context;
	private boolean asked;

	public UpgradeManger(Context context) {
		this.context = context;
	}

	public void excute(boolean asked) {
		this.asked = asked;
		new HttpAPIRequester(this).execute(new TypeReference<NewVersion>() {
		}.getType(), null, ZRRDURLConstant.UPGREAGE_VERSION_URL);
	}

	@Override
	public void onSuccess(Object data, List<?> list, Page page, String code, String msg, String url) {
		final NewVersion version = (NewVersion) data;
		if (version != null && isNewer(version.versionName, installed())) {
			new AlertDialog.Builder(context).setTitle(R.string.common_upgrade)
					.setMessage(context.getString(R.string.tip_find_newversion, version.versionName) + "\n" + version.logInfo)
					.setNegativeButton(R.string.common_cancel, null)
					.setPositiveButton(R.string.common_download, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							context.startService(new Intent(context, DownloadService.class).putExtra("url", version.apkUrl)
									.putExtra("versionName", version.versionName));
						}
					}).show();
		} else if (asked) {
			Toast.makeText(context, R.string.tip_no_new_version, Toast.LENGTH_SHORT).show();
		}
	}

	String installed() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "0";
		}
	}

	/** Compares dotted numbers part by part: 1.0.10 is newer than 1.0.9. */
	static boolean isNewer(String offered, String installed) {
		String[] a = offered.split("\\."), b = installed.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i].replaceAll("\\D", "0")) : 0;
			int y = i < b.length ? Integer.parseInt(b[i].replaceAll("\\D", "0")) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	@Override
	public void onFailed(Exception e) {
		if (asked) {
			Toast.makeText(context, R.string.tip_conn_server_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public Map<String, Object> getRequestParams() {
		return new HashMap<String, Object>();
	}

	@Override
	public void onRequest() {
	}
}
