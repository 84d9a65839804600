/*
 * An Activity that shows a web page only when the URL's host is a fixed domain or one of its
 * subdomains, reads the page's cookies after each load, and hands them to a Callback when torn
 * down. go packs the URL and Callback into Intent extras. init reads them back, sets up the
 * layout, close button and WebView clients, then loads the URL through Cutil.get337url with the
 * login key when a user is logged in.
 */
package com.calrolin.android.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calrolin.android.ActivityBase;
import com.calrolin.android.user.UserCore;
import com.calrolin.android.utils.ClassUtil;
import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.L;
import com.calrolin.android.utils.ManifestUtil;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class Web extends ActivityBase {
	public static interface Callback extends Serializable{
		public void onFinish(Cookie cookie);
	}
	private WebView webView;
	
	private Cookie cookie;
	
	private Callback callback;
	
	public static void go(Activity c,String url,Callback call){
		Intent i=new Intent(c, Web.class);
		Bundle b=new Bundle();
		// Callback extends Serializable so that it can travel in the Bundle.
		b.putSerializable("callback", call);
		b.putString("url", url);
		i.putExtras(b);
		c.startActivity(i);
	}

	@Override
	public void onBackPressed() {
		// Back walks the WebView's history first and leaves the Activity only when there is none.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void init() {
		String url=(String) getData("url");
		callback=(Callback) getData("callback");
		setContentView(ClassUtil.getLayout(this, "mobilev2_337_widget_webview"));
		Button close=(Button) findViewById("mobilev2_337_widget_webview_close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		webView=(WebView) findViewById("mobilev2_337_widget_webview");
		webView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress is logged at error level on every change.
				L.e(String.valueOf(newProgress));
			}
		});
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				hideProgress();
				CookieManager cookieManager=CookieManager.getInstance();
				String cookiestr=cookieManager.getCookie(url);
				// Each finished page replaces the cookie set, so the callback gets the cookies for
				// the last page that finished.
				cookie=new Cookie();
				if(cookiestr!=null){
					// Entries split on ';' and then on the first '=': "a=1; b=x=y" gives a to "1"
					// and b to "x=y". Entries without '=' are dropped.
					String[] cookies=cookiestr.split(";");
					for(String s:cookies){
						String[] cook=s.split("=",2);
						if(cook.length>1){
							cookie.put(cook[0].trim(), cook[1].trim());
						}
					}
				}
				super.onPageFinished(view, url);
			}
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				showProgress();
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				hideProgress();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
		// A URL that fails the host check finishes the Activity without loading anything.
		if(checkUrl(url)){
			// When no user is logged in, an empty login key is passed.
			webView.loadUrl(Cutil.get337url(url, UserCore.isLogin()?UserCore.getLoginUser().getLoginkey():""));
		}else{
			finish();
		}
	}
	
	/**
	 * True only for a host equal to the domain or ending in "." plus the domain, so a host that
	 * merely starts with the domain fails. A malformed URL also gives false.
	 */
	private boolean checkUrl(String url){
		try {
			URL curl=new URL(url);
			String host=curl.getHost();
			if(host.equals("portal.example")||host.endsWith(".portal.example")){
				return true;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void destory() {
		if (webView != null) {
			ViewGroup viewGroup = (ViewGroup) webView.getParent();
			if (viewGroup != null)
				viewGroup.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
		if(callback!=null&&cookie!=null){
			callback.onFinish(cookie);
		}
	}
	
	/**
	 * Wraps a map of cookie names to values; get and has report a missing name as null and false.
	 */
	public class Cookie{
		private Map<String,String> cookies=null;

		public Cookie() {
			cookies=new HashMap<String,String>();
		}
		
		public void put(String k,String v){
			if(cookies!=null){
				cookies.put(k, v);
			}
		}
		
		public String get(String k){
			return cookies!=null&&cookies.containsKey(k)?cookies.get(k):null;
		}
		
		public void clear(){
			if(cookies!=null){
				cookies.clear();
			}
		}
		
		public boolean isEmpty(){
			return cookies==null||cookies.isEmpty();
		}

		public Map<String, String> getCookies() {
			return cookies;
		}

		public boolean has(String k) {
			return cookies!=null&&cookies.containsKey(k);
		}
	}
	@SuppressLint("InlinedApi")
	private static int configChanges=ActivityInfo.CONFIG_ORIENTATION|
			ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
	/**
	 * The check passes only when the manifest entry has exactly the orientation and keyboardHidden
	 * configChanges, singleTask launch mode, only the hardware-acceleration flag from
	 * HONEYCOMB_MR2 on, and no softInputMode.
	 */
	public static ManifestUtil.ActivityChecker getCheck() {
		return new ManifestUtil.ActivityChecker(Web.class.getName()){
			@Override
			public boolean check(ActivityInfo info) {
				return info.configChanges==configChanges
						&&info.launchMode==ActivityInfo.LAUNCH_SINGLE_TASK
						&&info.flags==(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2?ActivityInfo.FLAG_HARDWARE_ACCELERATED:0)
						&&info.softInputMode==0;
			}
		};
		
	}
}
