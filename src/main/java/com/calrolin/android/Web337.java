/*
 * Bootstraps login and payment for a host activity through static state. go stores the activity
 * and, if a login callback was registered beforehand, runs a login check whose success then starts
 * payment setup; otherwise payment setup starts at once. Payment setup fetches RemoteConfig and
 * passes its payid to PayCore, whose events are relayed through selfpaycallback to the registered
 * PayCallback. Both callbacks must be set before go, since go and initPay read them at call time.
 */
package com.calrolin.android;

import android.app.Activity;
import android.widget.Toast;

import com.calrolin.android.func.FuncCore;
import com.calrolin.android.func.RemoteConfig;
import com.calrolin.android.model.Msg;
import com.calrolin.android.model.Order;
import com.calrolin.android.model.User;
import com.calrolin.android.pay.PayCore;
import com.calrolin.android.sdks.XA;
import com.calrolin.android.user.UserCore;
import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.L;

public class Web337 {

	private static PayCallback paycallback=null;
	private static LoginCallback logincallback=null;
	private static Activity mainActivity=null;

	public static void go(Activity act) {
		mainActivity=act;
		Settings.initContext(act);
		if (logincallback!=null) {
			goToLogin();
		}
		else {
			initPay();
		}
	}

	/**
	 * Passes the activity stored by go, which is still null if go has never been called.
	 */
	public static void onDestroy() {
		FuncCore.onDestroy(mainActivity);
	}
	
	/**
	 * Stores the uid in Settings before go, so it is in place before the login check or pay setup
	 * begins.
	 */
	public static void go(Activity act,String uid) {
		Settings.setCommonUid(uid);
		go(act);
	}

	public static void setUserCallback(LoginCallback callback) {
		logincallback=callback;
	}

	public static void setPayCallback(PayCallback callback) {
		paycallback=callback;
	}

	private static void initPay() {
		// Without a pay callback nothing is fetched, so no payment setup happens and no init
		// result is reported.
		if (paycallback==null) {
			L.w("no pay callback");
		}
		else {
			RemoteConfig.getRemoteConfig(mainActivity,new RemoteConfig.Callback() {
				@Override
				public void onSuccess(RemoteConfig rc) {
					// A config that arrives without a payid is reported the same way as a failed
					// fetch, with code 101300 through onInitFinish, and PayCore is not
					// initialized.
					if (Cutil.checkNull(rc.getPayid())) {
						String err="Can not get payid:package is "+mainActivity.getPackageName();
						L.e(err);
						if (paycallback!=null) {
							paycallback.onInitFinish(new Msg(101300,err));
						}
					}
					else {
						PayCore.init(mainActivity,rc.getPayid(),selfpaycallback);
					}
				}
				
				@Override
				public void onFailed() {
					String err="Can not get config:package is "+mainActivity.getPackageName();
					L.e(err);
					if (paycallback!=null) {
						paycallback.onInitFinish(new Msg(101300,err));
					}
				}
			});
		}
	}

	private static void goToLogin() {
		UserCore.checkLogin(mainActivity,selflogincallback);
	}

	private static void show(String msg) {
		Toast.makeText(mainActivity,msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Relays every PayCore event to whichever PayCallback is registered when the event fires, and
	 * drops the event if none is.
	 */
	private static PayCore.PayCallback selfpaycallback=new PayCore.PayCallback() {
		@Override
		public void onPayFinish(Order o) {
			if (paycallback!=null) {
				paycallback.onPayFinish(o);
			}
		}
		@Override
		public void onInitFinish(Msg msg) {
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
	};

	private static UserCore.UserLoginCallback selflogincallback=new UserCore.UserLoginCallback() {
		@Override
		public void onLoginSuccess(User u, boolean isRegist) {
			// XA.send runs only when a login callback is registered, while the pay setup below
			// depends only on the pay callback.
			if (logincallback!=null) {
				logincallback.onLoginSuccess(u, isRegist);
				XA.send(mainActivity);
			}
			if (paycallback!=null) {
				initPay();
			}
		}
		
		@Override
		public void onCancel() {
			// Cancelling login leaves payment uninitialized, because on this path initPay is
			// reached only from a successful login.
			if (logincallback!=null) {
				logincallback.onCancel();
			}
		}
	};

	/**
	 * Base for login callbacks that only need onLoginSuccess; a cancel is just logged.
	 */
	public static abstract class Web337LoginCallback implements LoginCallback {
		abstract public void onLoginSuccess(User u, boolean isRegist);

		public void onCancel() {
			L.i("login cancel");
		}
	}

	/**
	 * Default pay callback: init results are logged, while failure, cancel and finished purchase
	 * each show a long Toast through show, which needs go to have stored the activity first;
	 * onComplete does nothing.
	 */
	public static class Web337PayCallback implements PayCallback {
		@Override
		public void onInitFinish(Msg msg) {
			if (msg.isSuccess()) {
				L.i("pay init success");
			}
			else {
				L.w("pay init failed:"+msg.getMsg());
			}
		}

		@Override
		public void onFailed(Msg msg) {
			show("支付失败:"+msg.getMsg());
		}

		@Override
		public void onComplete(Order o) {
		}

		@Override
		public void onCancel() {
			show("取消支付");
		}

		@Override
		public void onPayFinish(Order o) {
			show("购买成功");
		}
	}

	public interface LoginCallback {
		public void onLoginSuccess(User u, boolean isRegist);
		public void onCancel();
	}

	public interface PayCallback {
		public void onInitFinish(Msg msg);
		public void onPayFinish(Order o);
		public void onFailed(Msg msg);
		public void onComplete(Order o);
		public void onCancel();
	}
}
