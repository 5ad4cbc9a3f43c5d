/*
 * Exercises login, registration, forgotten-password reset and password change against
 * StandInServer, which is started and reset before every test so each case begins with the same
 * accounts. Tests drive real activities by typing into fields and clicking views, then read
 * toasts, started intents and Global's current user. Network replies arrive asynchronously, so
 * Await.until polls for a toast text, a started activity or a flipper page rather than asserting
 * at once. Verification codes are never typed from memory; they are read back from the server's
 * record of what it sent.
 */
package com.fenvanex.rongdian.activity;

import static com.fenvanex.Session.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.fenvanex.Await;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Kept per test so sentCode and the users table can be read after the app has talked to the
	 * server.
	 */
	StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
		// reset restores the starting accounts, so a password changed or a user registered in one
		// test does not leak into the next.
		server.reset();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Compares only the latest toast, so an earlier toast with the same text does not end the wait
	 * once a newer toast has replaced it.
	 */
	static void awaitToast(final String text) throws Exception {
		Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Peeks first so the wait does not consume the intent, then takes it once it exists; each call
	 * therefore consumes one started activity.
	 */
	static Intent awaitStarted(final Activity activity) throws Exception {
		Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void loginSavesTheUserAndAWrongPasswordIsRefused() throws Exception {
		// A failed login returns the server's error text and must leave no current user, while a
		// successful one returns null.
		assertEquals("用户名或密码错误", login("13800000001", "wrong"));
		assertNull(Global.getCurrentUser());

		assertNull(login("13800000001", "123456"));
		assertEquals("13800000001", Global.getCurrentUser().account);
		assertEquals("1001", Global.getCurrentUser().storeid);
		assertEquals("王融", Global.getCurrentUser().truename);
	}

	@Test
	public void anEmptyPhoneOrPasswordIsNotSent() throws Exception {
		// The phone check runs before the password check; either blank field yields a message and
		// no user is stored.
		assertEquals("请输入手机号码", login("", "123456"));
		assertEquals("请输入密码", login("13800000001", ""));
		assertNull(Global.getCurrentUser());
	}

	/** Opens the registration from the login screen with a known place, and gets to its second page. */
	RegiestActivity registerUpToCode(String phone, boolean located) throws Exception {
		// A fixed GPS fix is installed as the last known location; passing located as false clears
		// it so the registration sees no location.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.27);
		here.setLongitude(120.15);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, located ? here : null);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.login_regiest_txt).performClick();
		final RegiestActivity register = Robolectric.buildActivity(RegiestActivity.class, awaitStarted(login)).setup().get();
		type(register, R.id.regiest_user_phone_edt, phone);
		register.findViewById(R.id.regiest_inputphone_tonext).performClick();
		// The first tap on next is made without ticking the agreement box and must be refused with
		// a toast; only the second tap, after the tick, goes on.
		assertEquals("请先阅读并同意注册协议", ShadowToast.getTextOfLatestToast());
		register.findViewById(R.id.privacy_chk).performClick();
		register.findViewById(R.id.regiest_inputphone_tonext).performClick();
		// The code request is asynchronous, so the test waits for the flipper to reach its second
		// child, index 1, rather than asserting at once.
		Await.until(() -> ((ViewFlipper) register.findViewById(R.id.guide_flipper)).getDisplayedChild() == 1);
		return register;
	}

	static void fillRegistration(Activity register, String code, String password, String repeat) {
		type(register, R.id.regiest_verifiy_nub_edt, code);
		type(register, R.id.regiest_user_input_password_edt, password);
		type(register, R.id.regiest_user_repassword_edt, repeat);
		type(register, R.id.trueName, "赵新");
		type(register, R.id.specified_shanghuhao_edt, "13800000001");
		register.findViewById(R.id.regiest_verifiyphone_toconfirm).performClick();
	}

	@Test
	public void registerWithTheSentCodeThenLogIn() throws Exception {
		RegiestActivity register = registerUpToCode("13900000009", true);
		// sentCode is queried with kind "1" for registration; the forgotten-password test uses "2"
		// for the same lookup.
		fillRegistration(register, server.sentCode("1", "13900000009"), "abc123", "abc123");

		// A successful registration returns to LoginActivity with the phone and password
		// prefilled, which the next lines check before logging in with them.
		Intent back = awaitStarted(register);
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
		assertEquals("13900000009", ((EditText) login.findViewById(R.id.login_user_phone_edt)).getText().toString());
		assertEquals("abc123", ((EditText) login.findViewById(R.id.login_password_edt)).getText().toString());
		login.findViewById(R.id.login_tologin_txt).performClick();
		Await.until(() -> Global.getCurrentUser() != null);
		assertEquals("13900000009", Global.getCurrentUser().account);
		assertEquals("1001", Global.getCurrentUser().sjstoreid);
		// The stored addtime must fall within 60000 ms of now, so the server is expected to stamp
		// registrations in milliseconds at the moment of sign-up.
		assertTrue(System.currentTimeMillis() - server.users.get("13900000009").getLongValue("addtime") < 60000);
	}

	@Test
	public void registrationRefusesAWrongCodeMismatchedPasswordsAndNoLocation() throws Exception {
		RegiestActivity register = registerUpToCode("13900000008", true);
		// Picks a code that cannot match: "000000" unless that is the sent code, in which case
		// "111111".
		fillRegistration(register, "000000".equals(server.sentCode("1", "13900000008")) ? "111111" : "000000", "abc123", "abc123");
		awaitToast("验证码错误");
		// With the right code but repeated passwords "abc123" and "abc124", the mismatch toast
		// appears at once, before any server call.
		fillRegistration(register, server.sentCode("1", "13900000008"), "abc123", "abc124");
		assertEquals("两次输入密码不一样!", ShadowToast.getTextOfLatestToast());

		// Same flow with no last known location: even a correct code and matching passwords end on
		// the location toast and start no activity.
		RegiestActivity nowhere = registerUpToCode("13900000007", false);
		fillRegistration(nowhere, server.sentCode("1", "13900000007"), "abc123", "abc123");
		assertEquals("无法获取您的位置，请打开定位后重试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(nowhere).getNextStartedActivity());
	}

	@Test
	public void backLeavesTheRegistration() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.login_regiest_txt).performClick();
		ActivityController<RegiestActivity> register = Robolectric.buildActivity(RegiestActivity.class, awaitStarted(login)).setup();
		// Back must finish the registration; the controller is then driven through pause, stop and
		// destroy so the teardown runs too.
		register.get().onBackPressed();
		assertTrue(register.get().isFinishing());
		register.pause().stop().destroy();
	}

	@Test
	public void theAgreementLoadsItsPage() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.login_regiest_txt).performClick();
		RegiestActivity register = Robolectric.buildActivity(RegiestActivity.class, awaitStarted(login)).setup().get();
		register.findViewById(R.id.regiest_word).performClick();
		Activity word = Robolectric.buildActivity(RegiestWordWebviewActivity.class, awaitStarted(register)).setup().get();
		String url = shadowOf((WebView) word.findViewById(R.id.web_view)).getLastLoadedUrl();
		// The URL is passed as the assertion message so a failure shows what was actually loaded;
		// only its prefix is fixed.
		assertTrue(url, url.startsWith("http://sns.shop.example/3gsns/xieyi.do"));
		// The agreement page exposes the same myJs bridge as the browser, and its callPhone opens
		// the dialer with ACTION_DIAL rather than calling.
		BrowserTest.bridge(word, "callPhone", "10086");
		assertEquals(Intent.ACTION_DIAL, shadowOf(word).getNextStartedActivity().getAction());
	}

	@Test
	public void forgotPasswordResetsWithTheSentCode() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.forget_password).performClick();
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, awaitStarted(login)).setup().get();
		type(forget, R.id.user_phone, "13800000002");
		forget.findViewById(R.id.regiest_resnend_verify).performClick();
		awaitToast("验证码已发送");
		type(forget, R.id.regiest_user_input_password_edt, "newpass");
		type(forget, R.id.regiest_user_repassword_edt, "newpass");
		// A leading "x" guarantees a wrong code, so the first confirm must fail before the real
		// code is typed into the same field.
		type(forget, R.id.regiest_verifiy_nub_edt, "x" + server.sentCode("2", "13800000002"));
		forget.findViewById(R.id.toconfirm).performClick();
		awaitToast("验证码错误");
		type(forget, R.id.regiest_verifiy_nub_edt, server.sentCode("2", "13800000002"));
		forget.findViewById(R.id.toconfirm).performClick();
		// After the reset succeeds the old password must be refused and only the new one accepted.
		assertEquals(LoginActivity.class.getName(), awaitStarted(forget).getComponent().getClassName());

		assertEquals("用户名或密码错误", login("13800000002", "123456"));
		assertNull(login("13800000002", "newpass"));
	}

	@Test
	public void changePasswordChecksTheOldOne() throws Exception {
		assertNull(login("13800000003", "123456"));
		UpdateUserPwdActivity change = Robolectric.setupActivity(UpdateUserPwdActivity.class);
		type(change, R.id.user_old_pwd, "bad");
		type(change, R.id.regiest_user_input_password_edt, "changed");
		type(change, R.id.regiest_user_repassword_edt, "changed");
		change.findViewById(R.id.toconfirm).performClick();
		awaitToast("原密码错误");
		type(change, R.id.user_old_pwd, "123456");
		change.findViewById(R.id.toconfirm).performClick();
		// Success is shown by the activity finishing; the user stays logged in after the change.
		Await.until(change::isFinishing);
		assertNotNull(Global.getCurrentUser());

		assertEquals("用户名或密码错误", login("13800000003", "123456"));
		assertNull(login("13800000003", "changed"));
	}
}
