package com.fenvanex.rongxin.app;

import android.app.Activity;
import android.app.Application;
import android.content.res.TypedArray;
import android.os.Bundle;

import com.fenvanex.rongxin.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GApplication extends Application implements Application.ActivityLifecycleCallbacks {

	/** Emoticon key (five characters, R.array.emoticoKeys) to its drawable (R.array.emoticos). */
	public static Map<String, Integer> emoticonsIdMap = new HashMap<String, Integer>();

	private static GApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static GApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerActivityLifecycleCallbacks(this);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		for (String dir : new String[] { Constant.BASE_DIR, Constant.CACHE_DIR_IMAGE, Constant.CACHE_DIR_VOICE,
				Constant.LOG_DIR, Constant.DOWNLOAD_DIR }) {
			new File(dir).mkdirs();
		}
		String[] keys = getResources().getStringArray(R.array.emoticoKeys);
		TypedArray icons = getResources().obtainTypedArray(R.array.emoticos);
		for (int i = 0; i < keys.length; i++) {
			emoticonsIdMap.put(keys[i], icons.getResourceId(i, 0));
		}
		icons.recycle();
	}

	/** Finishes every activity that is still alive. */
	public static void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(instance.activities)) {
			activity.finish();
		}
	}

	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activities.add(activity);
	}

	public void onActivityDestroyed(Activity activity) {
		activities.remove(activity);
	}

	public void onActivityStarted(Activity activity) {
	}

	public void onActivityResumed(Activity activity) {
	}

	public void onActivityPaused(Activity activity) {
	}

	public void onActivityStopped(Activity activity) {
	}

	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
