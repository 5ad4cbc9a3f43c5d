/*
 * Sets up the process on creation: the push client with this as its listener, the image loader,
 * the storage folders and the emoticon map. Lifecycle callbacks track every created activity and
 * the one in front. Pushed messages arrive in onMessageReceived, which converts them and stores
 * 8xx types as notices. A 901 also saves a friend, 9xx action messages are dropped, and the rest
 * are stored, starting MessageNotifyService unless HomeActivity is in front. getInstance returns
 * null until onCreate has run.
 */
package com.fenvanex.rongxin.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.farsunset.cim.client.android.CIMEventListener;
import com.farsunset.cim.client.android.CIMPushManager;
import com.farsunset.cim.nio.mutual.ReplyBody;
import com.alibaba.fastjson.JSON;
import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.Notice;
import com.fenvanex.rongxin.db.FriendDBManager;
import com.fenvanex.rongxin.db.MessageDBManager;
import com.fenvanex.rongxin.db.NoticeDBManager;
import com.fenvanex.rongxin.message.parser.MessageParser;
import com.fenvanex.rongxin.message.parser.MessageParserFactory;
import com.fenvanex.rongxin.service.MessageNotifyService;
import com.fenvanex.rongxin.ui.HomeActivity;
import com.fenvanex.rongxin.util.MessageUtil;

import com.fenvanex.rongxin.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: image loading, the storage folders, the emoticons, the live activities, and
 * the push connection, whose messages it keeps before any screen hears of them.
 */
public class GApplication extends Application implements Application.ActivityLifecycleCallbacks, CIMEventListener {

	/** Emoticon key (five characters, R.array.emoticoKeys) to its drawable (R.array.emoticos). */
	public static Map<String, Integer> emoticonsIdMap = new HashMap<String, Integer>();

	/**
	 * Set in onCreate; static helpers such as finishAllActivity read it.
	 */
	private static GApplication instance;
	/**
	 * Holds activities from creation until destruction, in creation order.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();
	/**
	 * The activity in front, or null after any pause; a pause clears it even before the next
	 * activity resumes.
	 */
	private Activity resumed;

	public static GApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Registering at this point lets onActivityCreated see every activity, the first one
		// included.
		registerActivityLifecycleCallbacks(this);
		CIMPushManager.init(this, Constant.CIM_SERVER_HOST, Constant.CIM_SERVER_PORT);
		CIMPushManager.addListener(this);
		// The loader is process-wide, so it is set up only when not already initialised.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		for (String dir : new String[] { Constant.BASE_DIR, Constant.CACHE_DIR_IMAGE, Constant.CACHE_DIR_VOICE,
				Constant.LOG_DIR, Constant.DOWNLOAD_DIR }) {
			// mkdirs also creates missing parent folders; its result is not checked.
			new File(dir).mkdirs();
		}
		String[] keys = getResources().getStringArray(R.array.emoticoKeys);
		TypedArray icons = getResources().obtainTypedArray(R.array.emoticos);
		// Keys and icons are paired by index, so both arrays need the same length and order;
		// getResourceId gives 0 for an entry that is not a resource.
		for (int i = 0; i < keys.length; i++) {
			emoticonsIdMap.put(keys[i], icons.getResourceId(i, 0));
		}
		icons.recycle();
	}

	/** Finishes every activity that is still alive. */
	public static void finishAllActivity() {
		// Iterates a copy because onActivityDestroyed removes entries from the original list.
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
		resumed = activity;
	}

	public void onActivityPaused(Activity activity) {
		resumed = null;
	}

	/**
	 * Keeps each pushed message but actions; notices (8xx) go apart, and a 901 saves the friend who
	 * agreed. Notifies of a message unless the messaging home is shown.
	 */
	public void onMessageReceived(com.farsunset.cim.nio.mutual.Message pushed) {
		Message message = MessageUtil.transform(pushed);
		// Types starting with "8" become notices and never reach the message store or the
		// notification.
		if (message.type.startsWith("8")) {
			Notice notice = new Notice();
			notice.gid = message.gid;
			notice.type = message.type;
			notice.content = message.content;
			notice.sender = message.sender;
			notice.status = message.status;
			notice.createTime = message.createTime;
			NoticeDBManager.getManager().saveNotice(notice);
			return;
		}
		// Checked before the action test: 901 starts with "9", so it is an action message and
		// returns right after this.
		if (Constant.MessageType.TYPE_901.equals(message.type)) {
			saveFriend(JSON.parseObject(message.content).getString("sourceAccount"));
		}
		if (message.isActionMessage()) {
			return;
		}
		MessageDBManager.getManager().saveMessage(message);
		// Also true when no activity is resumed, since null is no instance, so a message arriving
		// in the background still notifies.
		if (!(resumed instanceof HomeActivity)) {
			startService(new Intent(this, MessageNotifyService.class).putExtra(Message.NAME, message));
		}
	}

	/** Keeps the friend who agreed to a request, named as the 101 that came with it names them. */
	static void saveFriend(String account) {
		// Falls back to the account as the name when no matching 101 is stored.
		Friend friend = new Friend();
		friend.account = account;
		friend.name = account;
		MessageParser hellos = MessageParserFactory.getFactory().getMessageParser(Constant.MessageType.TYPE_101);
		// The first stored 101 whose decoded Friend has this account wins, and that whole Friend
		// replaces the fallback.
		for (Message hello : MessageDBManager.getManager().queryMessageByType(new String[] { Constant.MessageType.TYPE_101 })) {
			Friend named = (Friend) hellos.decodeContentToDataSet(hello);
			if (account.equals(named.account)) {
				friend = named;
				break;
			}
		}
		FriendDBManager.getManager().saveFriend(friend);
	}

	public void onReplyReceived(ReplyBody reply) {
	}

	public void onNetworkChanged(NetworkInfo info) {
	}

	public void onActivityStopped(Activity activity) {
	}

	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
