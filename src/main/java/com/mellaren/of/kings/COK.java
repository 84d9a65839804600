/*
 * Connects the game's host activity to the Web337 login and payment SDK and to the Weibo share
 * SDK. onCreate registers the login and pay callbacks and the Weibo share API. Weibo share results
 * come back through onNewIntent into onResponse, which passes them to FBUtil.nativeFbDialogResult.
 * SSO authorization results arrive through onActivityResult. The static doLogin and doPay reach
 * the activity through IF.getInstance() rather than a reference of their own. The login and logout
 * views rebuild the whole content view on each state change.
 */
package com.mellaren.of.kings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.mellaren.of.publish.PublishImpl;
import com.mellaren.of.weibo.WBUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.calrolin.android.Settings;
import com.calrolin.android.Web337;
import com.calrolin.android.func.FuncCore;
import com.calrolin.android.model.Order;
import com.calrolin.android.model.User;
import com.calrolin.android.pay.PayCore;
import com.calrolin.android.user.UserCore;

import java.util.Locale;

import org.cocos2dx.ext.Native;
import org.hcg.IF.IF;
import org.hcg.stac.empire.common.activity.CommonActivity;
import org.hcg.stac.empire.pay.PayItemData;
import org.hcg.stac.empire.publish.IPublishChannel;
import org.hcg.stac.empire.sns.FBUtil;

public class COK extends CommonActivity implements IWeiboHandler.Response{
	private static final String TAG = "COK_337";
	/**
	 * Static, so onNewIntent uses the API created by the latest onCreate; it is null until
	 * onCreate has run.
	 */
	private static IWeiboShareAPI  mWeiboShareAPI;
	static PayItemData payItemData;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// It is better using a thread to initial sdk
		new SdkInitTask().execute(new Object());
		Settings.setDebug(true); // set sdk log debug

		initSDK();

		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY") ;
		mWeiboShareAPI.registerApp() ;
		WBUtil.init(COK.this) ;

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Web337.onDestroy();
	}

	@Override
	public IPublishChannel getPublishImpl() {
		return new PublishImpl();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results reach the Weibo SSO handler only while WBUtil holds one; otherwise only the
		// superclass sees them.
		if (WBUtil.mSsoHandler != null) {
			WBUtil.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Relies on onCreate having assigned mWeiboShareAPI first.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Maps the Weibo error code to a native result: errCode 0 gives 0, and any other code,
		// such as 1, gives -1.
		int ret = -1;
		switch (baseResp.errCode) {
		case 0: // share succeeded
			ret = 0;
			break;
		default:
			break;
		}

		FBUtil.nativeFbDialogResult(ret);
	}

	static FuncCore.LoginCallback call = null;
	static FuncCore.PayCallback paycall = null;
	private static boolean bIsInitPaySDK = false;
	private static boolean bIsInitLogin = false;


	public void initSDK() {
		// On login, shows a toast and hands the uid to native code as text, so uid 42 becomes
		// "42".
		Web337.setUserCallback(new Web337.Web337LoginCallback() {
			@Override
			public void onLoginSuccess(User u, boolean isregister) {
				show("欢迎回来:" + u.getUsername());
				Native.nativeSetPlatformUID(String.valueOf(u.getUid()));
			}
		});
		Web337.setPayCallback(new Web337.Web337PayCallback());
	}


	public static void doLogin() {
		// The flag is set only after Web337.go returns without an exception, so a failed attempt
		// can be retried. The check runs on the caller's thread but the set happens on the UI
		// thread, so two quick calls can both post a login.
		if (!bIsInitLogin) {
			IF.getInstance().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						Log.d(TAG, "doLogin 11111");
						Web337.go(IF.getInstance());
						bIsInitLogin = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

	}

	public static void doPay(PayItemData payItem) {
		Log.d(TAG, "cok pay clicked");
		Order o = new Order();
		o.setAmount("1");
		// Gross is the CNY price as float text, so 6.0f becomes "6.0".
		o.setGross(Float.toString(payItem.getPaidAmount(PayItemData.Currency.CNY)));// 原始金额
		o.setDescription(payItem.getProductName());// 产品描述
		o.setCurrency("337");// 使用自定义币种
		o.setProductId(payItem.getItemId());// 商品ID
		o.setChannel("elex337");// 支付方式
		o.setPaymentMethod("elex337");
		// Joins paid product, product id, server id and country with '|'; product P, id 101,
		// server 3 and country CN give "P|101|3|CN". %d needs an integral server id.
		String strCustomData = String.format("%s|%s|%d|%s", payItem.getPaidProduct(), o.getProductId(),Native.nativeGetServerId(),Locale.getDefault().getCountry());
		o.setCustomData(strCustomData);

		PayCore.beginIdealMoneyPay(IF.getInstance(), o, Native.nativeGetUID());

	}

	/**
	 * Picks the button view from UserCore's login state.
	 */
	private void updateView() {
		if (UserCore.isLogin()) {
			setLoginView();
		} else {
			setUnLoginView();
		}
	}

	private void setUnLoginView() {
		Button loginbtn = createBtn("登录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				FuncCore.goLoginAndInit(IF.getInstance(), call, true);
			}
		});
		initBtnCom(loginbtn);
	}

	private void setLoginView() {
		Button logoutbtn = createBtn("登出", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Native logout is queued on the GL thread while the Java-side user data is
				// cleared at once. The view can therefore switch to the login button before the
				// native call runs.
				IF.getInstance().runOnGLThread(new Runnable() {

					@Override
					public void run() {
						Native.logOut();

					}
				});

				UserCore.logout(); // 清除用户信息
				updateView();
			}
		});

		initBtnCom(logoutbtn);
	}

	private void show(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Each call replaces the activity's entire content with a grey scroll view that holds the
	 * buttons in argument order; with no buttons it shows an empty list.
	 */
	private void initBtnCom(Button... btn) {
		ScrollView sv = new ScrollView(this);
		sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		sv.setBackgroundColor(Color.rgb(200, 200, 200));
		LinearLayout mainView = new LinearLayout(this);
		mainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mainView.setOrientation(LinearLayout.VERTICAL);
		mainView.setBackgroundColor(Color.rgb(200, 200, 200));
		for (Button b : btn) {
			mainView.addView(b);
		}
		sv.addView(mainView);
		setContentView(sv);
	}

	private Button createBtn(String name, View.OnClickListener l) {
		Button btn = new Button(this);
		btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		btn.setText(name);
		btn.setOnClickListener(l);
		return btn;
	}

	private Button createBackBtn() {
		// Going back redraws whichever login-state view updateView selects.
		return createBtn("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateView();
			}
		});
	}
}
