/*
 * Shows one small floating panel over an Activity and builds the buttons that go inside it from
 * JSON entries. show and destroy share the static isShow flag and info view, so at most one panel
 * is attached at a time, and destroy removes the panel that show attached. getSysView turns an
 * entry's "type" into a button from RectBackView and a click action. Most actions open the Web
 * activity at a fixed address with type, source package and language as query parameters.
 */
package com.calrolin.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.BadTokenException;
import android.view.WindowManager.LayoutParams;

import com.calrolin.android.Settings;
import com.calrolin.android.sdks.Utils;
import com.calrolin.android.ticket.SupportCore;
import com.calrolin.android.user.UserCore;
import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.L;
import com.calrolin.android.widget.floatwin.BaseMoveView;
import com.calrolin.android.widget.floatwin.RectBackView;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatWindow {
	private final static String floatgo="http://portal.example/mobile/floatWindowGo";
	/**
	 * Set only after addView succeeds and cleared by destroy, so a failed show leaves it false.
	 */
	private static boolean isShow=false;
	private static BaseMoveView info = null;
	
	public static void show(final Activity c,View... ibs){
		// A second show while a panel is attached only logs a warning and attaches nothing.
		if(isShow){
			L.w("Another View is Showing");
		}else{
			try{
				WindowManager mWm=(WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
				final LayoutParams mParams = new LayoutParams();
				// A sub-panel window uses the Activity's window token, so addView throws
				// BadTokenException once that Activity is gone.
				mParams.type = LayoutParams.TYPE_APPLICATION_SUB_PANEL;
				// Not focusable, so key input stays with the Activity; no layout limits, so the
				// panel may be placed past the screen edges.
				mParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
						| LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
				mParams.format = PixelFormat.RGBA_8888;
				mParams.gravity = Gravity.TOP | Gravity.LEFT;
				// The panel starts at 58 by 50 dp, converted to pixels for this device.
				mParams.width = Cutil.dip2px(c, 58);
				mParams.height = Cutil.dip2px(c, 50);
				RectBackView bview=new RectBackView(c, mWm, mParams);
				info=new BaseMoveView(c, mWm, mParams, bview);
				// Null entries are skipped, and an empty ibs gives a panel with no sub views.
				for(View iv:ibs){
					if(iv!=null){
						info.addSubView(iv);
					}
				}
				info.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						info.click();
					}
				});
				mWm.addView(info, mParams);
				info.setShow();
				isShow=true;
			}catch(BadTokenException e){
				L.e("Activity has bean closed");
			}
		}
	}
	
	/**
	 * Does nothing unless a panel is attached; info.destory runs before the view leaves the window
	 * manager.
	 */
	public static void destroy(Activity c){
		if(info!=null&&isShow){
			info.destory();
			WindowManager mWm=(WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
			mWm.removeView(info);
			isShow=false;
		}		
	}
	
	/**
	 * A missing "type" throws JSONException. An unknown type gets a null listener, so the button
	 * has no click action.
	 */
	public static View getSysView(final Activity act,JSONObject json) throws JSONException{
		String name=json.getString("type");
		View v=RectBackView.getViewBtn(act, name);
		v.setOnClickListener(getSysListener(act, json));
		return v;
	}
	
	private static OnClickListener getSysListener(final Activity act,JSONObject json) throws JSONException{
		OnClickListener listener=null;
		String name=json.getString("type");
		if(name.equals("user")){
			listener=new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					UserCore.showUserInfo(act);
				}
			};
		}else if(name.equals("support")){
			listener=new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SupportCore.openEmailTicket(act);
				}
			};
		}else if(name.equals("forum")){
			listener=new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Web.go(act, floatgo+"?type=forum&source="+act.getPackageName()+"&lang="+Settings.getLanguage(), null);
				}
			};
		}else if(name.equals("gift")){
			listener=new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Web.go(act, floatgo+"?type=gift&source="+act.getPackageName()+"&lang="+Settings.getLanguage(), null);
				}
			};
		}else if(name.equals("pay")){
			listener=new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// This link carries no lang parameter, unlike the other web types.
					Web.go(act, floatgo+"?type=pay&source="+act.getPackageName(), null);
				}
			};
		}else if(name.equals("web")){
			listener=new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Web.go(act, floatgo+"?type=web&source="+act.getPackageName()+"&lang="+Settings.getLanguage(), null);
				}
			};
		}else if(name.equals("fans")){
			// The "id" is read now, so a "fans" entry without it fails while the button is built,
			// not when it is clicked.
			final String fansid=json.getString("id");
			listener=new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Utils.redirectFbFanPage(act, fansid);
				}
			};
		}
		return listener;
	}
	
}
