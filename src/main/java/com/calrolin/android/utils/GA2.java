/*
 * Sends analytics events and screen views through a single static Tracker obtained from
 * EasyTracker. init must run first: until then every send is skipped without notice because the
 * tracker is null. The category helpers fix the category, and sometimes the action, and pass
 * everything to event.
 */
package com.calrolin.android.utils;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class GA2 {
	
	private static Tracker tracker = null;
	
	public static void init(Context c){
		tracker = EasyTracker.getInstance(c);
	}
	
	public static void event(String cate,String action,String label,Long val){
		if(tracker != null){
			tracker.send(MapBuilder
					.createEvent(cate,
				             action,
				             label,
				             val)
					.build());
		}
		
	}
	
	public static void viewScreen(String screenName){
		if(tracker != null){
			// The screen name is set on the tracker itself, so it stays attached to later hits
			// until another viewScreen or cleanScreen changes it.
			tracker.set("&cd", screenName);
			tracker.send(MapBuilder
			    .createAppView()
			    .build());
		}
	}
	
	public static void accountFuncEvent(String action,String label){
		String cate = "功能-用户模块";
		// The category helpers send no numeric value; event forwards null to the MapBuilder.
		GA2.event(cate, action, label, null);
	}
	
	public static void accountViewEvent(String action,String label){
		String cate = "页面-用户登录页面";
		GA2.event(cate, action, label, null);
	}
	public static void accountViewClickEvent(String label){
		String cate = "页面-用户登录页面";
		GA2.event(cate, "点击", label, null);
	}
	
	public static void accountViewRedirectEvent(String label){
		String cate = "页面-用户登录页面";
		GA2.event(cate, "跳转", label, null);
	}
	
	public static void payEvent(String action,String label){
		String cate = "功能-支付模块";
		GA2.event(cate, action, label, null);
	}
	
	public static void payFinishEvent(String label){
		GA2.event("功能-支付模块", "支付完成", label, null);
	}
	public static void payFailedEvent(String label){
		GA2.event("功能-支付模块", "支付失败", label, null);
	}
	public static void payCancelEvent(String label){
		GA2.event("功能-支付模块","取消支付", label, null);
	}
	public static void payBeginOrder(String label){
		GA2.event("功能-支付模块","发起支付", label, null);
	}

	public static void payProxyViewClickEvent(String label) {
		String cate = "页面-˙代理支付页面";
		GA2.event(cate, "点击", label, null);
	}

	public static void payTrusteeshipViewClickEvent(String label) {
		String cate = "页面-˙托管支付页面";
		GA2.event(cate, "点击", label, null);
	}
	
	public static void cleanScreen(){
		if(tracker != null){
			// Clearing the field stops later events from carrying the last screen name.
			tracker.set("&cd", null);
		}
		
	}
}
