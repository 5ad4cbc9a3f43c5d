/*
 * Robolectric tests of the settings, profile and feedback screens, each starting from a logged-in
 * user and a reset server. Helpers click a view and return the class of the activity it started,
 * or dig the action button out of a screen's options menu. Tests follow the update check to a
 * toast or to a download handed to the installer. Others check that notification choices survive
 * reopening the screen, that profile edits and the QR code reach the server and the current user,
 * and that empty or malformed input keeps a screen open.
 */
package com.fenvanex.rongxin.ui.setting;

import static com.fenvanex.Session.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvanex.Await;
import com.fenvanex.rongdian.activity.CustomWebviewActivity;
import com.fenvanex.rongdian.activity.UpdateUserPwdActivity;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.ClientConfig;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.app.GlobalMediaPlayer;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.component.WebImageView;
import com.fenvanex.rongxin.db.ConfigDBManager;
import com.fenvanex.rongxin.network.UpgradeManger;
import com.fenvanex.rongxin.ui.HomeActivity;
import com.fenvanex.rongxin.ui.trend.MyCircleHomeActivity;
import com.fenvanex.version.util.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	StandInServer server;

	@Before
	public void logIn() throws Exception {
		server = StandInServer.start();
		server.reset();
		login("13800000001", "123456");
	}

	/**
	 * Clicks a view and returns the class of the activity it started. getNextStartedActivity
	 * returns null when nothing was started, and the call on it then throws NullPointerException.
	 */
	static String started(Activity from, int clicked) {
		from.findViewById(clicked).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent.getComponent().getClassName();
	}

	static Button menuButton(Activity activity) {
		// A throwaway Menu from PopupMenu is filled by the activity's own onCreateOptionsMenu. The
		// button inside the menu_button item's action view is returned.
		android.view.Menu menu = new android.widget.PopupMenu(activity, null).getMenu();
		activity.onCreateOptionsMenu(menu);
		return (Button) menu.findItem(R.id.menu_button).getActionView().findViewById(R.id.button);
	}

	@Test
	public void theSettingsCentreShowsTheVersionOpensItsItemsAndSaysWhenNothingIsNewer() throws Exception {
		SettingCenterActivity settings = Robolectric.setupActivity(SettingCenterActivity.class);
		assertEquals("当前版本:1.0.0", ((TextView) settings.findViewById(R.id.version)).getText().toString());
		assertEquals(NotifySettingActivity.class.getName(), started(settings, R.id.sound_config_item));
		assertEquals(UpdateUserPwdActivity.class.getName(), started(settings, R.id.modifypwd_item));
		assertEquals(FeedbackActivity.class.getName(), started(settings, R.id.feedback_item));
		assertEquals(CustomWebviewActivity.class.getName(), started(settings, R.id.policy_item));
		assertEquals(CustomWebviewActivity.class.getName(), started(settings, R.id.aboutus_item));
		// With the server's version unchanged, the update check ends in a toast, which is polled
		// for rather than read at once.
		settings.findViewById(R.id.update_item).performClick();
		Await.until(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		// The settings menu item opens a PopupWindow; its content view holds the user name and the
		// items clicked through the three-argument started.
		shadowOf(home).clickMenuItem(R.id.menu_settings);
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("王融", ((TextView) menu.findViewById(R.id.username)).getText().toString());
		assertEquals(ProfileEditActivity.class.getName(), started(home, R.id.menu_profile, menu));
		assertEquals(SettingCenterActivity.class.getName(), started(home, R.id.menu_seeting, menu));
		assertEquals(MyCircleHomeActivity.class.getName(), started(home, R.id.menu_album, menu));
		assertEquals(AboutActivity.class.getName(), started(home, R.id.menu_about, menu));
		assertEquals(FeedbackActivity.class.getName(), started(home, R.id.menu_feedback, menu));

		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		assertEquals("1.0.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
	}

	/**
	 * Overload for views outside the activity, such as the popup: the click happens in that view,
	 * but the started activity is read from the activity.
	 */
	static String started(Activity from, int clicked, View menu) {
		menu.findViewById(clicked).performClick();
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		// 1.0.10 is expected to count as newer than the 1.0.0 shown in the first test, so the
		// check offers an update.
		server.version.put("versionName", "1.0.10");
		SettingCenterActivity settings = Robolectric.setupActivity(SettingCenterActivity.class);
		settings.findViewById(R.id.update_item).performClick();
		// ProgressDialog extends AlertDialog, so the wait skips any progress dialog and stops at
		// the offer.
		Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the work queued by the click run until the download service
		// is started.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("1.0.10", start.getStringExtra("versionName"));
		// A copy of the start intent, pointed at missing.apk, runs first. The real download
		// afterwards must still produce the file, the install intent, the completion broadcast and
		// notification 0.
		Intent broken = new Intent(start).putExtra("url", start.getStringExtra("url").replace("rshop.apk", "missing.apk"));
		Robolectric.buildService(DownloadService.class, broken).create().startCommand(0, 1);
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		final File apk = new File(Constant.BASE_DIR + "/戎店1.0.10.apk");
		Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The install intent is implicit: no component, the APK MIME type, and data pointing at
		// the file under BASE_DIR named from the versionName. Its size must equal the server's
		// apk.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertNull(install.getComponent());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertEquals(server.apk().length(), apk.length());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> UpgradeManger.ACTION_DOWNLOAD_COMPLETED.equals(i.getAction())));
		NotificationManager notifications = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification(0));
	}

	@Test
	public void notificationsAndSoundsAreSavedAndASamplePlays() throws Exception {
		// Every media source is reported as 300 ms long so the sample sound can play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		NotifySettingActivity notify = Robolectric.setupActivity(NotifySettingActivity.class);
		((CheckBox) notify.findViewById(R.id.notifySwitch)).setChecked(false);
		((CheckBox) notify.findViewById(R.id.disturbSwitch)).setChecked(false);
		((CheckBox) notify.findViewById(R.id.soundSwitch)).setChecked(true);
		assertEquals(View.VISIBLE, notify.findViewById(R.id.soundSwitchPanel).getVisibility());
		notify.findViewById(R.id.dingdongSoundSwitch).performClick();
		// GlobalMediaPlayer keeps its player in a private field named current, read here by
		// reflection.
		Field current = GlobalMediaPlayer.class.getDeclaredField("current");
		current.setAccessible(true);
		assertTrue(((MediaPlayer) current.get(GlobalMediaPlayer.getPlayer())).isPlaying());
		// The checks below come after finish(), so the choices must be saved by then. A new
		// NotifySettingActivity must show them again, with the dingdong mark visible and the
		// classic one hidden.
		notify.finish();

		assertFalse(ClientConfig.notifyIsEnable());
		assertFalse(ClientConfig.disturbIsEnable());
		assertTrue(ClientConfig.soundIsEnable());
		assertEquals("2", ConfigDBManager.getManager().queryValue("message_sound_type"));
		NotifySettingActivity again = Robolectric.setupActivity(NotifySettingActivity.class);
		assertFalse(((CheckBox) again.findViewById(R.id.notifySwitch)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.soundSwitch)).isChecked());
		assertEquals(View.VISIBLE, again.findViewById(R.id.dingdongSoundMark).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.classicSoundMark).getVisibility());
	}

	@Test
	public void theProfileShowsTheQrCodeAndTakesANewPicture() throws Exception {
		User user = Global.getCurrentUser();
		// Clearing erweimaUrl and storing the user makes the profile screen fetch the QR code and
		// store the fetched URL back on the current user.
		user.erweimaUrl = "";
		Global.setCurrentUser(user);
		final ProfileEditActivity profile = Robolectric.setupActivity(ProfileEditActivity.class);
		assertEquals("融店主", ((TextView) profile.findViewById(R.id.nickname)).getText().toString());
		assertEquals("诚信经营", ((TextView) profile.findViewById(R.id.motto)).getText().toString());
		Await.until(() -> "http://rshop-qrcode.oss-cn-hangzhou.aliyuncs.com/1001.png".equals(((WebImageView) profile.findViewById(R.id.code)).getUrl()));
		assertEquals("http://rshop-qrcode.oss-cn-hangzhou.aliyuncs.com/1001.png", Global.getCurrentUser().erweimaUrl);

		// Changing the picture takes two results: the chooser returns a file URI, which is
		// expected to start a crop request. The crop then returns a 150×150 Bitmap under "data".
		// The upload lands under rshop-user-icon/ plus the account, and the server user's icon
		// field is set to the account.
		profile.findViewById(R.id.iconSwicth).performClick();
		Intent choose = shadowOf(profile).getNextStartedActivityForResult().intent;
		shadowOf(profile).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/me.jpg")));
		Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		Await.until(() -> server.objects.containsKey("rshop-user-icon/13800000001"));
		Await.until(() -> "13800000001".equals(server.users.get("13800000001").getString("icon")));
	}

	@Test
	public void nicknameIdCardMottoAndNameAreSaved() throws Exception {
		// Each row holds the activity class, the input view id, the server field name and the
		// value. Every screen must finish on its menu button, after which the server user must
		// hold the value.
		Object[][] screens = { { ModifyNickNameActivity.class, R.id.nickname, "nickname", "金牌店主" }, { ModifyMottoActivity.class, R.id.motto, "motto", "货真价实" },
				{ ModifyNameActivity.class, R.id.name, "truename", "王大融" }, { ModifyIdCardActivity.class, R.id.idcard, "idcard", "11010119900101123X" } };
		for (final Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			Activity modify = Robolectric.setupActivity((Class<? extends Activity>) screen[0]);
			((EditText) modify.findViewById((Integer) screen[1])).setText((String) screen[3]);
			menuButton(modify).performClick();
			assertTrue(modify.isFinishing());
			Await.until(() -> screen[3].equals(server.users.get("13800000001").getString((String) screen[2])));
		}
		User saved = Global.getCurrentUser();
		assertEquals("金牌店主", saved.nickname);
		assertEquals("王大融", saved.truename);
		assertEquals("货真价实", saved.motto);

		// A four-character id card is rejected: the screen stays open, and the stored idcard keeps
		// the 18-character value saved in the loop.
		ModifyIdCardActivity wrong = Robolectric.setupActivity(ModifyIdCardActivity.class);
		((EditText) wrong.findViewById(R.id.idcard)).setText("1234");
		menuButton(wrong).performClick();
		assertFalse(wrong.isFinishing());
		assertEquals("11010119900101123X", Global.getCurrentUser().idcard);
	}

	@Test
	public void feedbackIsSentButAnEmptyOneIsNot() throws Exception {
		final FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
		// With empty text the menu button must not finish the screen. With text it finishes, the
		// server stores the feedback first in its list, and a toast is shown.
		menuButton(feedback).performClick();
		assertFalse(feedback.isFinishing());
		((EditText) feedback.findViewById(R.id.text)).setText("希望增加夜间模式");
		menuButton(feedback).performClick();
		Await.until(feedback::isFinishing);
		assertEquals("希望增加夜间模式", server.feedback.get(0).getString("content"));
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}
}
