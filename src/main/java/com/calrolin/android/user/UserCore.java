/*
 * Keeps the signed-in account in static fields and in shared preferences, and runs sign-in,
 * registration, server validation and sign-out through UClient and Hutil callbacks. checkLogin is
 * the entry point: it stores the context and callback, reloads the saved user, then validates that
 * user with check, falls back to an account offered by ShareUser, or opens UserPage. Most methods
 * read the static fcontext, so checkLogin or setContext must run before them. saveUser is the
 * shared success step that updates memory, preferences and ShareUser together, and logout undoes
 * all three and also clears WebView cookies.
 */
package com.calrolin.android.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.calrolin.android.MsgCenter;
import com.calrolin.android.Settings;
import com.calrolin.android.model.Msg;
import com.calrolin.android.model.Params;
import com.calrolin.android.model.User;
import com.calrolin.android.sdks.SdkCore;
import com.calrolin.android.utils.ClassUtil;
import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.GA2;
import com.calrolin.android.utils.Hutil;
import com.calrolin.android.utils.Hutil.HttpCallback;
import com.calrolin.android.utils.L;
import com.calrolin.android.utils.SharedPreferenceUtil;
import com.calrolin.android.widget.Web;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCore {
	private static final String USERPACK = "com.calrolin.android.user";
	/**
	 * Preference key for the current user's JSON; the derived key "currentloginuser_username"
	 * holds only the username and is not cleared by logout.
	 */
	private static final String CURRENTUSER = "currentloginuser";
	private static final String CURRENTUSER_USERNAME = CURRENTUSER+"_username";
	private static final String GOOGLE_TOKEN_LOGIN_URL = "https://web.gamesite.example/mobile/googlelogin";
	private static Context fcontext = null;
	/**
	 * Replaced on every checkLogin call, so only the latest caller is notified of the outcome.
	 */
	static UserLoginCallback fcallback = null;
	private static User user = null;
	protected static boolean loginfirst = true;
	static OnChangeUserListener changeUserListener = null;
	/**
	 * Both URLs are built once when the class initialises, so they keep the language Settings
	 * reported at that moment.
	 */
	private final static String GETPASS_URL = "http://account.gamesite.example/"+Settings.getLanguage()+"/pass/forgetPassword";
	private final static String USERINFO_URL = "http://portal.example/"+Settings.getLanguage()+"/pass/userInfo";
	/**
	 * Holds only the most recent dialog; dismissProgress closes that one alone.
	 */
	private static ProgressDialog progress = null;
	
	
	/**
	 * These flags are only stored and returned here.
	 */
	private static boolean isGoogleloginShow=false;
	private static boolean isFacebookloginShow=false;
	
	/**
	 * 检查登录
	 */
	public static void checkLogin(final Context c,UserLoginCallback callback,boolean loginfirst){
		// Settings and fcontext are set before loadUser because loadUser reads preferences through
		// fcontext.
		Settings.initContext(c);
		fcontext = c;
		fcallback = callback;
		UserCore.loginfirst = loginfirst;
		// The in-memory user is replaced by whatever is stored, so each call starts from the
		// persisted state.
		user = loadUser();
		GA2.init(c);
		if(isLogin()){
			showProgress(c,ClassUtil.getResourceString(c, "user_check_load"));
			check(getLoginUser(),new UserSelfCheckCallback() {
				public void onCheck(boolean check) {
					dismissProgress();
					// isLogin is tested again because the user may have been cleared while the
					// check request was in flight.
					if(check&&isLogin()){
						fcallback.onLoginSuccess(getLoginUser(), false);
					}else{
						goLogin();
					}
				}
			});
		}else if(ShareUser.needGetShare()){
			ShareUser.selectUser(fcontext, new ShareUser.SelectUserCallback() {
				public void onSelect(final User u) {
					if(u!=null){
						showProgress(c,ClassUtil.getResourceString(c, "user_check_load"));
						check(u, new UserSelfCheckCallback() {
							public void onCheck(boolean check) {
								dismissProgress();
								if(check){
									saveUser(u);
									fcallback.onLoginSuccess(getLoginUser(), false);
								}else{
									goLogin();
								}
							}
						});
					}else{
						goLogin();
					}
				}
				public void onCancel() {
					goLogin();
				}
			});
		}else{
			goLogin();
		}
	}
	
	public static void setGoogleLoginVisible(boolean show){
		isGoogleloginShow = show;
	}
	
	public static void setFacebookLoginVisible(boolean show){
		isFacebookloginShow = show;
	}
	
	public static boolean isGoogleLoginShow(){
		return isGoogleloginShow;
	}
	
	public static boolean isFaceBookLoginShow(){
		return isFacebookloginShow;
	}
	
	public static void setContext(Context c){
		fcontext = c;
	}
	
	public static void checkLogin(Context c,UserLoginCallback callback){
		checkLogin(c, callback, true);
	}
	
	public static boolean isLogin(){
		return getLoginUser()!=null;
	}
	
	public static User getLoginUser(){
		return user;
	}
	
	/**
	 * The cached user is parsed but not assigned to user, so isLogin stays false after this call.
	 */
	public static User getLoginUserOrCache(){
		User u;
		if(isLogin()){
			u = getLoginUser();
		}else{
			String cache = SharedPreferenceUtil.getStringParam(USERPACK, fcontext, CURRENTUSER);
			u = Cutil.checkNull(cache)?null:User.BuildByJsonStr(cache);
		}
		return u;
	}
	
	protected static UserLoginCallback getCallback(){
		return fcallback;
	}
	
	protected static void goLogin(){
		Intent gologin = new Intent(fcontext,UserPage.class);
		fcontext.startActivity(gologin);
	}
	
	public static void login(String username,String password,final UserSelfLoginCallback callback){
		// An empty username or password fails at once with code 203100, and no request is sent.
		if(Cutil.checkNull(username,password)){
			callback.onLoginFailed(MsgCenter.ParamNullMsg(203100, "UserCore login() username and password"));
			return;
		}
		if(Cutil.checkNull(callback)){
			L.e("UserSelfLoginCallback Can Not Be Null");
			return;
		}
		Params p = new Params();
		p.addParameter("source", fcontext.getPackageName());
		UClient.login(username, password,p,new HttpCallback() {
			public void onSuccess(String content) {
				try {
					JSONObject j = new JSONObject(content);
					User u = User.BuildByJson(j);
					String prefix = "";
					// When no user can be built, the server's error_description becomes the
					// failure text, or an empty text if it is absent.
					if(j.has("error_description")){
						prefix = j.getString("error_description");
					}
					if(Cutil.checkNull(u)){
						callback.onLoginFailed(new Msg(200000,prefix));
					}else{
						saveUser(u);
						callback.onLoginSuccess(u);
					} 
				} catch (JSONException e) {
					callback.onLoginFailed(new Msg(200000, ClassUtil.getResourceString(fcontext, "sys_network_timeout")));
				}
			}
			
			public void onFailure(Throwable error, String content) {
				callback.onLoginFailed(new Msg(200000, ClassUtil.getResourceString(fcontext, "sys_network_timeout")));
			}
		});
	}
	
	public static void register(String username,String password,String email,final UserSelfRegisterCallback callback){
		// Missing fields fail at once, before any request is sent.
		if(Cutil.checkNull(username,password,email)){
			callback.onRegisterFailed(new Msg(200000,ClassUtil.getResourceString(fcontext, "user_register_failed")));
			return;
		}
		if(Cutil.checkNull(callback)){
			L.e("UserSelfRegisterCallback Can Not Be Null");
			return;
		}
		Params p = new Params();
		p.addParameter("source", fcontext.getPackageName());
		UClient.register(username, password,email,p,new HttpCallback() {
			public void onSuccess(String content) {
				try{
					JSONObject j = new JSONObject(content);
					User u = User.BuildByJson(j);
					String prefix = "";
					if(j.has("error_description")){
						prefix = j.getString("error_description");
					}
					if(Cutil.checkNull(u)){
						callback.onRegisterFailed(new Msg(200000,prefix));
					}else{
						saveUser(u);
						// uset runs after saveUser, and the registerAction call below reads the
						// user field that saveUser has just set.
						uset(u);
						// The SDK is told about the new uid only when it has finished
						// initialising; otherwise this step is skipped.
						if(SdkCore.isInitFinish()){
							SdkCore.registerAction(fcontext, user.getUid());
						}
						callback.onRegisterSuccess(u);
					}
				}catch(JSONException e){
					callback.onRegisterFailed(new Msg(200000,ClassUtil.getResourceString(fcontext, "sys_network_timeout")));
				}
			}
			
			public void onFailure(Throwable error, String content) {
				callback.onRegisterFailed(new Msg(200000,ClassUtil.getResourceString(fcontext, "sys_network_timeout")));
			}
		});
	}
	
	/**
	 * Body "false" fails the check, while any other body such as "true" or "" passes it, and a
	 * transport failure also passes, so a stored user survives an unreachable server.
	 */
	public static void check(User u,final UserSelfCheckCallback callback){
		// A null user answers false synchronously without any request.
		if(Cutil.checkNull(u)){
			callback.onCheck(false);
			return;
		}
		if(Cutil.checkNull(callback)){
			L.e("UserSelfCheckCallback Can Not Be Null");
			return;
		}
		Params p = new Params();
		p.addParameter("source", fcontext.getPackageName());
		UClient.check(u, p, new HttpCallback() {
			
			public void onSuccess(String content) {
				if(content.equals("false")){
					callback.onCheck(false);
				}else{
					callback.onCheck(true);
				}
			}
			
			public void onFailure(Throwable error, String content) {
				callback.onCheck(true);
			}
		});
	}
	
	/**
	 * Returns the user that was signed in, or null if there was none; the JSON key is set to "",
	 * which loadUser reads as no user.
	 */
	public static User logout(){
		User u = null;
		if(isLogin()){
			u = user;
			user = null;
			SharedPreferenceUtil.saveStringParam(USERPACK, fcontext,CURRENTUSER, "");
			ShareUser.logoutMe(fcontext);
			// googleLogout clears every WebView cookie, not only those of one provider.
			googleLogout();
		}
		return u;
	}
	
	public static void getPassword(Context c){
		Uri uri = Uri.parse(GETPASS_URL);
		c.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
	
	/**
	 * Sends the profile without a callback, so its result is ignored; the country comes from the
	 * default locale, for example "US", and a blank country or phone is left out.
	 */
	private static void uset(User u){
		if(u!=null){
			Params p= new Params();
			p.addParameter("uid", u.getUid());
			String country = Locale.getDefault().getCountry();
			if(!Cutil.checkNull(country)){
				p.addParameter("country", country);
			}
			String phone = getUserPhone();
			if(!Cutil.checkNull(phone)){
				p.addParameter("mobile", phone);
			}
			p.addParameter("source", fcontext.getPackageName());
			
			UClient.get(UClient.WEB_API_TYPE, UClient.USET_URL, p,null);
		}
	}
	
	protected static void doLoginByToken(String token,UserSelfFbLoginCallback callback){
	}
	
	/**
	 * onFinish fires in each outcome (success, parse error, failure) when a callback is given, so
	 * callers must read getLoginUser afterwards to learn whether login worked.
	 */
	protected static void doLoginGoogleToken(String token,final UserSelfFbLoginCallback callback){
		Params params = new Params();
		params.addParameter("token", token);
		Hutil.get(GOOGLE_TOKEN_LOGIN_URL, params, new HttpCallback(){

			public void onSuccess(String content) {
				try {
					JSONObject obj = new JSONObject(content);
					User u = User.BuildByJson(obj);
					// onlySaveUser does not update the username key or ShareUser, so
					// lastLoginUsername keeps its earlier value.
					if(!Cutil.checkNull(u)){
						onlySaveUser(u);
					}
					if(callback!=null){
						callback.onFinish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if(callback!=null){
						callback.onFinish();
					}
				}
				
			}
			
			public void onFailure(Throwable error, String content) {
				if(callback!=null){
					callback.onFinish();
				}
			}
			
		});
	}
	
	
	/**
	 * A null user is ignored; ShareUser.exposeMe runs only after both preferences are written.
	 */
	static void saveUser(User u){
		if(!Cutil.checkNull(u)){
			user = u;
			SharedPreferenceUtil.saveStringParam(USERPACK, fcontext,CURRENTUSER, u.toJsonStr());
			SharedPreferenceUtil.saveStringParam(USERPACK, fcontext,CURRENTUSER_USERNAME, u.getUsername());
			ShareUser.exposeMe(fcontext);
		}
	}
	
	private static void onlySaveUser(User u){
		if(!Cutil.checkNull(u)){
			user = u;
			SharedPreferenceUtil.saveStringParam(USERPACK, fcontext,CURRENTUSER, u.toJsonStr());
		}
	}
	
	/**
	 * A missing or empty string means no stored user.
	 */
	private static User loadUser(){
		String userstr = SharedPreferenceUtil.getStringParam(USERPACK, fcontext, CURRENTUSER);
		return Cutil.checkNull(userstr)?null:User.BuildByJsonStr(userstr);
	}
	
	public static String lastLoginUsername(){
		return SharedPreferenceUtil.getStringParam(USERPACK, fcontext, CURRENTUSER_USERNAME);
	}
	
	
	/**
	 * getLine1Number can return null, which becomes "" so uset leaves out the mobile parameter.
	 */
	public static String getUserPhone() {
		TelephonyManager phoneMgr = (TelephonyManager) fcontext
				.getSystemService(Context.TELEPHONY_SERVICE);
		return phoneMgr.getLine1Number() == null ? "" : phoneMgr
				.getLine1Number();
	}
	
	/**
	 * A new dialog is created on each call, and the title feature is requested before show as
	 * Android requires.
	 */
	static void showProgress(Context c,String message){
		progress = new ProgressDialog(c); 
		progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress.setMessage(message);
        progress.show();
	}
	
	static void dismissProgress(){
		if(progress!=null)progress.dismiss();
	}
	
	protected static void FBLogout(){
		
	}
	
	protected static void googleLogout(){
		// createInstance must come before CookieSyncManager.getInstance, which fails when no
		// instance exists.
		CookieSyncManager.createInstance(fcontext);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}
	
	public static void showWelcome(Activity activity){
		// Does nothing when nobody is signed in.
		if(isLogin())WelcomeInfo.show(activity, getLoginUser());
	}
	
	public static void dispose(){
		ShareUser.clear();
	}		
		
	public interface UserLoginCallback{
		void onCancel();
		/**
		 * The paths in checkLogin always pass isNew as false.
		 */
		void onLoginSuccess(User u,boolean isNew);
	}

	public interface UserSelfRegisterCallback{
		void onRegisterSuccess(User u);
		void onRegisterFailed(Msg msg);
	}
	
	public interface UserSelfLoginCallback{
		void onLoginSuccess(User u);
		void onLoginFailed(Msg msg);
	}
	
	public interface UserSelfCheckCallback{
		void onCheck(boolean check);
	}
	
	public interface UserSelfFbLoginCallback{
		void onFinish();
	}
	
	public interface OnChangeUserListener{
		void onChange(User u);
	}
	
	public static void setOnChangeUserListener(OnChangeUserListener listener){
		changeUserListener = listener;
	}
	
	/**
	 * Returns true when the account page is opened, which happens only while signed in; the
	 * outcome arrives later through changeUserListener.
	 */
	public static boolean showUserInfo(Activity a){
		if(isLogin()){
			Web.go(a, USERINFO_URL, new Web.Callback() {
				public void onFinish(Web.Cookie cookie) {
					// The web session cookie decides the result: the same login key changes
					// nothing, a different key signs in with it, and no cookie signs out.
					if (cookie.has("elx337_user")) {
						String cook = cookie.get("elx337_user");
						if(isLogin()&&getLoginUser().getLoginkey().equals(cook)){
							L.d("User not change");
							return;
						}
						showUserProgress();
						// keylogin replaces the local user only when the reply parses into a user;
						// a failure just closes the dialog.
						UClient.keylogin(cook, null,new HttpCallback(){
							public void onSuccess(String content) {
								dismissProgress();
								User u = User.BuildByJsonStr(content);
								if(u!=null){
									saveUser(u);
									if(changeUserListener!=null)changeUserListener.onChange(u);
								}
							}

							public void onFailure(Throwable error, String content) {
								dismissProgress();
							}
							
						});
					}else{
						logout();
						// The listener receives null to signal that the session ended.
						if(changeUserListener!=null)changeUserListener.onChange(null);
					}
				}
			});
			return true;
		}else{
			return false;
		}
	}
	
	static void showUserProgress(){
		showProgress(fcontext, ClassUtil.getResourceString(fcontext, "user_check_load"));
	} 
	
	/**
	 * The package name sent as the source parameter in requests, so fcontext must be set first.
	 */
	public static String getSource(){
		return fcontext.getPackageName();
	}
	
}
