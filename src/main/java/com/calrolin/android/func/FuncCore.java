/*
 * Front door for the SDK's login, payment setup, floating window and activity lifecycle.
 * goLoginAndInit runs UserCore's login check; on success it reports to the caller and, if the user
 * is logged in, fetches RemoteConfig and initializes PayCore with its payid. PayCore events are
 * then relayed to the single PayCallback set by setPayCallback, read when each event fires. The
 * lifecycle methods delegate to SdkCore; onCreate also checks the manifest and creates plugin
 * classes listed in a string-array resource, and onDestroy also disposes PayCore and the floating
 * window.
 */
package com.calrolin.android.func;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.calrolin.android.Settings;
import com.calrolin.android.model.Msg;
import com.calrolin.android.model.Order;
import com.calrolin.android.model.Params;
import com.calrolin.android.model.User;
import com.calrolin.android.pay.PayCore;
import com.calrolin.android.sdks.SdkCore;
import com.calrolin.android.sdks.XA;
import com.calrolin.android.user.UserCore;
import com.calrolin.android.utils.ClassUtil;
import com.calrolin.android.utils.Hutil;
import com.calrolin.android.utils.L;
import com.calrolin.android.utils.ManifestUtil;
import com.calrolin.android.widget.FloatWindow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**功能核心类，提供登陆、支付初始化、浮标及生命周期处理*/
public class FuncCore {

	private static PayCallback paycallback=null;

	/**设置支付回调，只有第一次设置生效*/
	public static void setPayCallback(PayCallback callback) {
		// Only the first non-null callback sticks: once one is set, later calls are ignored, while
		// calls passing null before that leave the field null.
		if (paycallback==null) {
			paycallback=callback;
		}
	}

	/**设置显示google登陆按钮*/
	public static void setGoogleLoginVisible(boolean visible) {
		UserCore.setGoogleLoginVisible(visible);
	}
	
	/**设置显示facebook登陆按钮*/
	public static void setFaceBookLoginVisible(boolean visible) {
		UserCore.setFacebookLoginVisible(visible);
	}
	
	/**
	 * 初始化支付+登陆
	 * @param c:一般为启动activity
	 * @param loginCallback:登录回调
	 * @param priorityLogin:是否为优先登陆
	 * */
	@Deprecated
	public static void goLoginAndInit(final Context c,final LoginCallback loginCallback,boolean priorityLogin) {
		UserCore.checkLogin(c,new UserCore.UserLoginCallback() {
			@Override
			public void onLoginSuccess(User u, boolean isRegist) {
				if (loginCallback!=null) {
					loginCallback.onLoginSuccess(u, isRegist);
				}
				// Unlike Web337, XA.send runs here even when loginCallback is null.
				XA.send(c);
				// Payment setup follows only a successful login; a cancelled login leaves PayCore
				// uninitialized.
				afterLoginInit(c, loginCallback);
			}
			
			@Override
			public void onCancel() {
				if (loginCallback!=null) {
					loginCallback.onCancel();
				}
			}
		},priorityLogin);
	}
	
	private static void afterLoginInit(final Context c,final LoginCallback loginCallback){
		// If UserCore does not report a login, this returns without fetching config or telling
		// paycallback anything.
		if (UserCore.isLogin()) {
			RemoteConfig.getRemoteConfig(c,new RemoteConfig.Callback() {
				@Override
				public void onSuccess(RemoteConfig rc) {
					initPay(c, rc);
				}
				
				@Override
				public void onFailed() {
					String err="Can not get config:package is "+c.getPackageName();
					L.e(err);
					if (paycallback!=null) {
						paycallback.onInitFinish(new Msg(101300,err));
					}
				}
			});
		}
	}
	
	private static void initPay(Context c,RemoteConfig rc) {
		// The config's payid is handed to PayCore as is; the wrapper callback logs the init
		// result, then forwards each event to paycallback if one is set when the event fires.
		PayCore.init(c,rc.getPayid(),new PayCore.PayCallback() {
			@Override
			public void onPayFinish(Order o) {
				if (paycallback!=null) {
					paycallback.onPayFinish(o);
				}
			}
			
			@Override
			public void onInitFinish(Msg msg) {
				if (msg.isSuccess()) {
					L.i("Pay init success");
				}
				else {
					L.e("Pay init failed:"+msg.getMsg());
				}
				if (paycallback!=null) {
					paycallback.onInitFinish(msg);
				}
			}
			
			@Override
			public void onFailed(Msg msg) {
				if (paycallback!=null) {
					paycallback.onFailed(msg);
				}
			}
			
			@Override
			public void onComplete(Order o) {
				if (paycallback!=null) {
					paycallback.onComplete(o);
				}
			}
			
			@Override
			public void onCancel() {
				if (paycallback!=null) {
					paycallback.onCancel();
				}
			}
		});
	}

	/**显示浮标*/
	public static void showFloatWindow(final Activity activity) {
		String url="https://config.gamesdk.example/mobile/floatWindow";
		Params p=new Params();
		p.addParameter("source", activity.getPackageName());
		Hutil.get(url,p,new Hutil.HttpCallback() {
			@Override
			public void onSuccess(String content) {
				View[] views=null;
				try {
					JSONObject json=new JSONObject(content);
					// Only a string status of OK counts, and the data array becomes one view per
					// entry via FloatWindow.getSysView. Any other status, or a parse error before
					// the array is built, leaves views null so showFloat shows nothing.
					if (json.has("status") && json.getString("status").equals("OK")) {
						JSONArray ja=json.getJSONArray("data");
						views=new View[ja.length()];
						for (int i=0;i<ja.length();i++) {
							views[i]=FloatWindow.getSysView(activity,ja.getJSONObject(i));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showFloat(activity,views);
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				// Called with no views, so showFloat returns at once and a failed request shows no
				// floating window.
				showFloat(activity);
			}
		});
	}

	public static void showFloatWindow(final Activity activity,final View... views) {
		showFloat(activity,views);
	}

	private static void showFloat(final Activity activity,final View... views) {
		// Null or empty input is a no-op; otherwise the show is posted with runOnUiThread so
		// FloatWindow.show runs on the activity's UI thread whatever thread called this.
		if (views==null || views.length==0) {
			return;
		}
		else {
			activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					FloatWindow.show(activity,views);
				}
			});
		}
	}

	public static void destoryFloatWindow(Activity activity) {
		FloatWindow.destroy(activity);
	}
	
	public static void initPlugins(Activity a) {
		String[] plugins=null;
		try {
			// Class names come from a string-array resource looked up by name; if the lookup
			// throws, plugins stays null and no plugin is created.
			plugins = a.getResources().getStringArray(ClassUtil.getArray(a, "mobile337v2_plugins"));
		} catch (Exception e) {
			L.e("Error get m337plugins file or mobile337v2_plugin resource");
		}
		if (plugins!=null && plugins.length>0) {
			for (String plugin:plugins) {
				try {
					Class<?> clazz = Class.forName(plugin);
					// Creating the instance with its no-argument constructor is the whole
					// initialization; a missing or uninstantiable class is logged and the loop
					// moves on to the next name.
					clazz.newInstance();//初始化
				} catch (ClassNotFoundException e) {
					L.e("Plugin:"+plugin+" is not exist");
				} catch (InstantiationException | IllegalAccessException e) {
					L.e("Plugin:"+plugin+" can not init");
				}
			}
		}
	}
	
	/**
	 * SdkCore is initialized with the debug flag before the manifest check and plugin creation, so
	 * plugin constructors run after it.
	 */
	public static void onCreate(Activity a){
		SdkCore.initAll(a, Settings.isDebug());
		ManifestUtil.check(a);
		initPlugins(a);
	}
	
	public static void onDestroy(Activity a){
		SdkCore.onDestroy(a);
		PayCore.dispose();
		destoryFloatWindow(a);
	}
	
	public static void onStart(Activity a){
		SdkCore.onStart(a);
	}
	
	public static void onStop(Activity a){
		SdkCore.onStop(a);
	}
	
	public static boolean onBackPressed(Activity a){
		return SdkCore.onBackPressed();
	}

	/**支付回调类，用户支付的操作回调*/
	public interface PayCallback {
		/** 初始化支付相关*/
		public void onInitFinish(Msg msg);
		/** 支付成功*/
		public void onPayFinish(Order o);
		/** 支付失败*/
		public void onFailed(Msg msg);
		/** 订单完成*/
		public void onComplete(Order o);
		/** 取消支付*/
		public void onCancel();
	}
	
	/**登陆回调类*/
	public interface LoginCallback {
		/** 登陆成功*/
		public void onLoginSuccess(User u, boolean isRegist);
		/** 取消登陆*/
		public void onCancel();
	}
}
