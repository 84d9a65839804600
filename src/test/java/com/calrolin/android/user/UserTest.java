/*
 * Drives the login and account screens through a MainActivity built fresh for each test.
 * Start-menu buttons are tapped by their label and UserPage fields by resource name, then toasts,
 * dialogs, started activities and the saved user are checked. account() and login() create and log
 * in server users directly over HTTP, so a test can start from a known account, and savedUser()
 * writes that login into the shared preferences the 登录 button reads. Static fields in UserCore,
 * FuncCore and RemoteConfig are cleared by reflection before each test, and Await.until polls for
 * results that arrive after the triggering call returns.
 */
package com.calrolin.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calrolin.android.Await;
import com.calrolin.android.MainActivity;
import com.calrolin.android.func.FuncCore;
import com.calrolin.android.func.RemoteConfig;
import com.calrolin.android.utils.ClassUtil;
import com.calrolin.android.utils.SharedPreferenceUtil;
import com.calrolin.android.widget.Web;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AccountService;
import standin.ConfigService;
import standin.PortalService;

/** The login and account jobs of the demo, through MainActivity, UserCore and UserPage. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

	/**
	 * The Robolectric application: its shadow yields started activities and popups, and it is the
	 * context used for resource ids and preferences.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity main;

	@Before
	public void start() throws Exception {
		// The reflective resets that follow drop any user, Google-button flag, pay callback or
		// config an earlier test left in these static fields, so each test takes the path its own
		// setup chooses.
		Await.server();
		set(UserCore.class, "user", null);
		set(UserCore.class, "isGoogleloginShow", false);
		set(FuncCore.class, "paycallback", null);
		set(RemoteConfig.class, "rc", null);
		// Cleared directly since the field is public; a listener set by an earlier test would
		// otherwise stay in place.
		UserCore.changeUserListener = null;
		// setup() runs create, start and resume, so the start-menu buttons exist before tap()
		// searches for them by text.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void registerOnTheRegisterPage() throws Exception {
		// The page opens on flipper child 1, the login form; the back-to-login button shows child
		// 0, which holds the register fields typed below.
		UserPage page = loginPage();
		ViewFlipper flip = view(page, "mobilev2_337_userflip");
		click(page, "mobilev2_337_user_btn_backlogin");
		assertEquals(0, flip.getDisplayedChild());
		// The nanoTime suffix keeps the username new on the account server across tests and runs.
		String name = unique("reg");
		type(page, "mobilev2_337_user_register_username_val", name);
		type(page, "mobilev2_337_user_register_email_val", name + "@mail.example");
		type(page, "mobilev2_337_user_register_password_val", "pw");
		type(page, "mobilev2_337_user_register_repass_val", "pw");
		click(page, "mobilev2_337_user_btn_doregister");
		// The toast text ends with the new name, so matching it also checks which user got logged
		// in.
		Await.until(() -> ShadowToast.showedToast("注册成功" + name));
		assertTrue(page.isFinishing());
		assertEquals(name, UserCore.lastLoginUsername());
		String uid = UserCore.getLoginUser().getUid();
		// Polled rather than asserted at once, since the entry for this uid may reach
		// AccountService.usets after the toast.
		Await.until(() -> AccountService.usets.stream().anyMatch(p -> uid.equals(p.get("uid"))));
	}

	@Test
	public void fieldsAreCheckedInOrder() {
		UserPage page = loginPage();
		click(page, "mobilev2_337_user_btn_dologin");
		assertError(page, "mobilev2_337_user_login_username_val", "user_username_empty_error");
		type(page, "mobilev2_337_user_login_username_val", "someone");
		click(page, "mobilev2_337_user_btn_dologin");
		assertError(page, "mobilev2_337_user_login_password_val", "user_password_empty_error");

		// Each row is a field id, the error resource expected on it, and the value typed to clear
		// it. Each loop pass clicks register, expects the error on that row's field, then fills
		// the field, so the row order is the order in which the page checks. An empty repeat
		// password gives user_repassword_error rather than an empty-field error.
		String[][] steps = { { "mobilev2_337_user_register_username_val", "user_username_empty_error", "x" },
				{ "mobilev2_337_user_register_email_val", "user_email_empty_error", "x@mail.example" },
				{ "mobilev2_337_user_register_password_val", "user_password_empty_error", "pw" },
				{ "mobilev2_337_user_register_repass_val", "user_repassword_error", "other" } };
		for (String[] s : steps) {
			click(page, "mobilev2_337_user_btn_doregister");
			assertError(page, s[0], s[1]);
			type(page, s[0], s[2]);
		}
		// No click follows the last fill, so no valid submission was made and the page must still
		// be open.
		assertFalse(page.isFinishing());
	}

	@Test
	public void logInShowsTheServersErrorThenSucceeds() throws Exception {
		String name = account();
		UserPage page = loginPage();
		type(page, "mobilev2_337_user_login_username_val", name);
		type(page, "mobilev2_337_user_login_password_val", "wrong");
		click(page, "mobilev2_337_user_btn_dologin");
		// The server's refusal shows as an alert dialog carrying its message, not as a field
		// error, and the dialog appears only after the answer arrives.
		Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Wrong username or password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		type(page, "mobilev2_337_user_login_password_val", "pw");
		click(page, "mobilev2_337_user_btn_dologin");
		Await.until(() -> ShadowToast.showedToast("登录成功" + name));
	}

	@Test
	public void afterLoginPayInitSwapsToThePayMenu() throws Exception {
		// Counted before the login, so the later comparison sees only pings that this login
		// caused.
		int pings = PortalService.pings.size();
		savedUser(account());
		tap("登录");
		Await.until(() -> ShadowToast.showedToast("初始化成功"));
		assertTrue(PortalService.pings.size() > pings);
		assertNotNull(button(main, "代理支付"));
	}

	@Test
	public void aFailedConfigShowsItsMessageAndRebuildsTheStartMenu() throws Exception {
		// The config is swapped for an empty object and restored in finally, so a failed wait
		// cannot leave later tests without their config.
		JSONObject saved = ConfigService.configs;
		ConfigService.configs = new JSONObject();
		try {
			savedUser(account());
			tap("登录");
			Await.until(() -> ShadowToast.showedToast("Can not get config:package is com.calrolin.android"));
		} finally {
			ConfigService.configs = saved;
		}
		// After the failed config the start menu is rebuilt, so its 登录 button is found again on
		// the same activity.
		assertNotNull(button(main, "登录"));
	}

	@Test
	public void aSavedUserIsCheckedAndARefusedOneGetsThePage() throws Exception {
		// A saved user that the server accepts logs in without starting any activity.
		loggedIn();
		assertEquals(null, shadowOf(app).peekNextStartedActivity());

		set(UserCore.class, "user", null);
		// Replaced by a saved user whose loginkey the server refuses; the 登录 tap must then fall
		// back to opening UserPage.
		SharedPreferenceUtil.saveStringParam("com.calrolin.android.user", app, "currentloginuser",
				"{\"uid\":\"1\",\"username\":\"nobody\",\"loginkey\":\"refused\"}");
		tap("登录");
		Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Await.started(UserPage.class);
	}

	@Test
	public void anAccountAnotherAppSavedCanBePickedOrCancelled() throws Exception {
		String name = account();
		JSONObject other = login(name);
		// Mounted external storage, an installed package with its login written to
		// web337sharedata, and its directory under mobile337/packages are what make that account
		// show in the picker on 登录.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.other.game";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pi.packageName;
		pi.applicationInfo.nonLocalizedLabel = "Other Game";
		// A data directory under the cache dir gives createPackageContext a writable place for the
		// other package's file.
		pi.applicationInfo.dataDir = new File(app.getCacheDir(), "other").getPath();
		shadowOf(app.getPackageManager()).installPackage(pi);
		try (OutputStream out = app.createPackageContext(pi.packageName, 0).openFileOutput("web337sharedata", 0)) {
			out.write(other.toString().getBytes(StandardCharsets.UTF_8));
		}
		assertTrue(new File(Environment.getExternalStorageDirectory(), "mobile337/packages/com.other.game").mkdirs());

		tap("登录");
		ListView list = (ListView) popup("mobilev2_337_user_selectuserlist").getContentView()
				.findViewById(ClassUtil.getID(app, "mobilev2_337_user_selectuserlist"));
		// Builds the adapter's first row directly to read the username and app label it shows.
		View item = list.getAdapter().getView(0, null, list);
		assertEquals(name, text(item, "mobilev2_337_user_itemusername"));
		assertEquals("Other Game", text(item, "mobilev2_337_user_itemappname"));
		list.performItemClick(item, 0, 0);
		Await.until(() -> ShadowToast.showedToast("登录成功" + name));

		// After logout the picker shows again; cancelling it must lead to the plain login page.
		UserCore.logout();
		tap("登录");
		popup("mobilev2_337_user_select_cancel").getContentView()
				.findViewById(ClassUtil.getID(app, "mobilev2_337_user_select_cancel")).performClick();
		Await.started(UserPage.class);
	}

	@Test
	public void pagesSwitchForgotPasswordOpensTheBrowserAndBackCancels() {
		UserPage page = loginPage();
		ViewFlipper flip = view(page, "mobilev2_337_userflip");
		// Child 1 is the login form and child 0 the register form; the two buttons flip between
		// them.
		assertEquals(1, flip.getDisplayedChild());
		click(page, "mobilev2_337_user_btn_backlogin");
		assertEquals(0, flip.getDisplayedChild());
		click(page, "mobilev2_337_user_btn_gologin");
		assertEquals(1, flip.getDisplayedChild());
		click(page, "mobilev2_337_user_forgotbtn");
		// The forgot-password button hands a fixed URL to the browser with ACTION_VIEW.
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://account.gamesite.example/en/pass/forgetPassword", browser.getDataString());
		page.onBackPressed();
		assertTrue(ShadowToast.showedToast("取消登录"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void logoutThenLoginFillsTheLastUsername() throws Exception {
		String name = account();
		UserPage page = loginPage();
		type(page, "mobilev2_337_user_login_username_val", name);
		type(page, "mobilev2_337_user_login_password_val", "pw");
		click(page, "mobilev2_337_user_btn_dologin");
		Await.until(() -> ShadowToast.showedToast("登录成功" + name));
		// Builds a fresh start menu after the post-login work ends, so that its 登出 button can be
		// found.
		reopened();
		tap("登出");
		assertFalse(UserCore.isLogin());
		page = loginPage();
		// The login field is prefilled with the name of the last user who logged in.
		assertEquals(name, ((EditText) view(page, "mobilev2_337_user_login_username_val")).getText().toString());
	}

	@Test
	public void userInfoPageSwitchesToTheUserOfTheCookie() throws Exception {
		// Without a login the info page is not opened; a toast reports that no one is logged in.
		tap("个人信息页");
		assertTrue(ShadowToast.showedToast("未登录"));
		loggedIn();
		String other = account();
		// The page ends with the cookie set to another account's loginkey, which switches the
		// logged-in user to that account.
		closeUserInfo(login(other).getString("loginkey"));
		Await.until(() -> ShadowToast.showedToast("切换账户：" + other));
		assertEquals(other, UserCore.getLoginUser().getUsername());
	}

	@Test
	public void userInfoPageWithoutTheCookieLogsOut() throws Exception {
		loggedIn();
		// Closing the page with no elx337_user cookie logs the current user out.
		closeUserInfo(null);
		assertTrue(ShadowToast.showedToast("登出"));
		assertFalse(UserCore.isLogin());
	}

	/** What a caller of a web page keeps of its cookies. */
	public static class KeptCookies implements Web.Callback {
		/**
		 * Static so the test can still read it after the Web activity is destroyed; it holds the
		 * last cookie handed on.
		 */
		static Web.Cookie got;

		public void onFinish(Web.Cookie cookie) {
			got = cookie;
		}
	}

	@Test
	public void aWebPageLeftByBackHandsOnWholeCookieValues() {
		Web.go(main, "http://portal.example/en/pass/userInfo", new KeptCookies());
		ActivityController<Web> c = Robolectric.buildActivity(Web.class, shadowOf(app).getNextStartedActivity()).setup();
		WebView wv = (WebView) c.get().findViewById(ClassUtil.getID(app, "mobilev2_337_widget_webview"));
		// The value contains '=' signs, so the final check shows it is handed on whole and not cut
		// at its first '='.
		CookieManager.getInstance().setCookie("http://portal.example/en/pass/userInfo", "elx337_user=a2V5==");
		shadowOf(wv).getWebViewClient().onPageFinished(wv, "http://portal.example/en/pass/userInfo");
		// Leaving by back must still hand the cookies to the callback, which is read only after
		// the activity is destroyed.
		c.get().onBackPressed();
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		assertEquals("a2V5==", KeptCookies.got.get("elx337_user"));
	}

	@Test
	public void welcomePopupAndItsButton() throws Exception {
		String name = loggedIn();
		String uid = UserCore.getLoginUser().getUid();
		UserCore.showWelcome(main);
		PopupWindow first = popup("mobilev2_337_user_welcome_msg");
		View v = first.getContentView();
		assertEquals("Welcome back, " + name + " (uid " + uid + ")", text(v, "mobilev2_337_user_welcome_msg"));
		v.findViewById(ClassUtil.getID(app, "mobilev2_337_user_welcome_btn")).performClick();
		Await.started(UserPage.class);
		// a second welcome within the first one's time: each closes by itself
		UserCore.showWelcome(main);
		// A new latest popup shows that the second welcome got its own window instead of reusing
		// the first.
		Await.until(() -> shadowOf(app).getLatestPopupWindow() != first);
		PopupWindow second = shadowOf(app).getLatestPopupWindow();
		Await.until(() -> !first.isShowing() && !second.isShowing());
	}

	@Test
	public void googleLoginReturnsATokenThatLogsIn() throws Exception {
		// Makes the Google button visible on the login page, as the first assertion checks.
		FuncCore.setGoogleLoginVisible(true);
		UserPage page = loginPage();
		assertEquals(View.VISIBLE, view(page, "mobilev2_337_user_google_account").getVisibility());
		click(page, "mobilev2_337_user_google_account");
		// UserPage starts GoogleAcountLogin for a result; the same intent builds that activity and
		// later carries the result back.
		Intent i = shadowOf(page).getNextStartedActivityForResult().intent;
		GoogleAcountLogin g = Robolectric.buildActivity(GoogleAcountLogin.class, i).setup().get();
		WebView wv = (WebView) g.findViewById(ClassUtil.getID(app, "mobilev2_337_user_google_webview"));
		String email = unique("g") + "@mail.example";
		// Posting the form takes the place of signing in inside the web view. Redirects are not
		// followed, so the Location header holds the next page path.
		String done = post(shadowOf(wv).getLastLoadedUrl(), "email=" + email).getHeaderField("Location");
		// Starting that path on the web.gamesite.example host is what makes the activity finish
		// with RESULT_OK.
		shadowOf(wv).getWebViewClient().onPageStarted(wv, "http://web.gamesite.example" + done, null);
		assertTrue(g.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
		// Delivering the result to the page completes the login with the token, which names the
		// user by email in the toast.
		shadowOf(page).receiveResult(i, Activity.RESULT_OK, shadowOf(g).getResultIntent());
		Await.until(() -> ShadowToast.showedToast("登录成功" + email));
	}

	// helpers

	private String loggedIn() throws Exception {
		// Logs in through the saved-user path of 登录 and returns the username; reopened() then
		// leaves main as a fresh start menu.
		String name = account();
		savedUser(name);
		tap("登录");
		Await.until(() -> ShadowToast.showedToast("登录成功" + name));
		reopened();
		return name;
	}

	/** After a login the pay init swaps the demo's menu when it ends: the app opened again shows the start menu. */
	private void reopened() {
		// Waits first, so the menu swap that ends the pay init lands on the old activity and not
		// on the new one.
		Await.answered();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Opens 个人信息页, lets its page end with the cookie elx337_user (or none), and closes it. */
	private void closeUserInfo(String key) throws Exception {
		tap("个人信息页");
		Intent i = shadowOf(app).getNextStartedActivity();
		ActivityController<Web> c = Robolectric.buildActivity(Web.class, i).setup();
		WebView wv = (WebView) c.get().findViewById(ClassUtil.getID(app, "mobilev2_337_widget_webview"));
		// The page is opened through a URL that carries the userInfo address URL-encoded in its
		// uri parameter.
		assertTrue(shadowOf(wv).getLastLoadedUrl().contains("uri=http%3A%2F%2Fportal.example%2Fen%2Fpass%2FuserInfo"));
		String page = "http://portal.example/en/pass/userInfo";
		// Cookies from earlier tests are removed, so only the key given here, or none, is seen
		// when the page finishes.
		CookieManager.getInstance().removeAllCookie();
		if (key != null) {
			CookieManager.getInstance().setCookie(page, "elx337_user=" + key);
		}
		shadowOf(wv).getWebViewClient().onPageFinished(wv, page);
		c.get().findViewById(ClassUtil.getID(app, "mobilev2_337_widget_webview_close")).performClick();
		c.pause().stop().destroy();
		// The condition is always true; the call is made for the waiting it does, not for the
		// check.
		Await.until(() -> true);
	}

	private UserPage loginPage() {
		tap("登录");
		// Returns the UserPage that the 登录 tap starts, failing if it does not start.
		return Await.started(UserPage.class);
	}

	private void tap(String label) {
		button(main, label).performClick();
	}

	/** The popup showing the view of that id, once it shows. */
	private PopupWindow popup(String id) {
		int vid = ClassUtil.getID(app, id);
		// The latest popup must be showing and hold the id, since an older popup may still be the
		// latest when this starts.
		Await.until(() -> {
			PopupWindow p = shadowOf(app).getLatestPopupWindow();
			return p != null && p.isShowing() && p.getContentView().findViewById(vid) != null;
		});
		return shadowOf(app).getLatestPopupWindow();
	}

	private void savedUser(String name) throws Exception {
		// Stores the server's login answer under the key the app reads as the current login user,
		// so the next 登录 tap starts from it.
		SharedPreferenceUtil.saveStringParam("com.calrolin.android.user", app, "currentloginuser", login(name).toString());
	}

	private static View button(Activity a, String label) {
		// Searched by visible text across the whole decor view, so the helper is independent of
		// layout ids.
		return Await.withText(a.getWindow().getDecorView(), label);
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T view(Activity a, String id) {
		// Unchecked cast: a wrong type fails only where the caller uses the result.
		return (T) a.findViewById(ClassUtil.getID(app, id));
	}

	private String text(View v, String id) {
		return ((TextView) v.findViewById(ClassUtil.getID(app, id))).getText().toString();
	}

	private void click(Activity a, String id) {
		view(a, id).performClick();
		Await.until(() -> true);
	}

	private void type(Activity a, String id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	/**
	 * Compares with the error text of the named string resource, then clears the error so a later
	 * check sees only a newly set one.
	 */
	private void assertError(Activity a, String id, String string) {
		EditText e = view(a, id);
		assertEquals(ClassUtil.getResourceString(app, string), String.valueOf(e.getError()));
		e.setError(null);
	}

	private static String unique(String prefix) {
		// A nanoTime suffix makes each call's name differ from earlier ones.
		return prefix + System.nanoTime();
	}

	/** A new account on the account server (password pw); its username. */
	private static String account() throws Exception {
		String name = unique("u");
		// %40 is the form-encoded '@'; the response stream is opened and closed after the answer
		// is read.
		post("http://web.gameportal.example/en/user/mobileregister",
				"username=" + name + "&password=pw&email=" + name + "%40mail.example").getInputStream().close();
		return name;
	}

	/** The user object a login with password pw answers. */
	private static JSONObject login(String name) throws Exception {
		// The response body is the JSON user object, including the loginkey used by the cookie
		// tests.
		HttpURLConnection c = post("http://web.gameportal.example/en/user/mobilelogin", "username=" + name + "&password=pw");
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	private static HttpURLConnection post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so a caller can read the Location header itself, as the
		// Google test does.
		c.setInstanceFollowRedirects(false);
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		// Sends the request and waits for the status, so the connection is returned already
		// answered.
		c.getResponseCode();
		return c;
	}

	private static void set(Class<?> c, String field, Object value) throws Exception {
		// The null target in f.set means only static fields can be set, private ones included.
		java.lang.reflect.Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}
}
