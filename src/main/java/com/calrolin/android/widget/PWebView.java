/*
 * Hosts a WebView under a white cover with a centred horizontal progress bar, and keeps each
 * finished page's body HTML in shared preferences, keyed by its URL. LoadUrl serves that stored
 * HTML when present and otherwise loads from the network. When a page finishes, a script calls
 * back through the "androidjs" bridge into JS.save, which writes the body for that URL.
 */
package com.calrolin.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.SharedPreferenceUtil;

public class PWebView extends RelativeLayout {
	private Context context;

	private ProgressBar bar;
	private RelativeLayout cover;
	private WebView webview;

	public PWebView(Context context) {
		super(context, null);
		this.context = context;
		initView();
	}

	public PWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public PWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		RelativeLayout.LayoutParams matchParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		matchParams.bottomMargin = Cutil.dip2px(context, 2);
		matchParams.leftMargin = Cutil.dip2px(context, 2);
		matchParams.topMargin = Cutil.dip2px(context, 2);
		matchParams.rightMargin = Cutil.dip2px(context, 2);

		RelativeLayout.LayoutParams coverParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		webview = new WebView(context);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if(newProgress==100){
					// The page stays hidden behind the cover and bar until progress reaches 100.
					cover.setVisibility(View.INVISIBLE);
				}else{
					cover.setVisibility(View.VISIBLE);
				}
				bar.setProgress(newProgress);
			}
		});
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps link navigation inside this WebView.
				return false;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The URL is escaped into a JavaScript string literal. Only body innerHTML is
				// saved, not the head, and the saved copy is what LoadUrl serves next time.
				view.loadUrl("javascript:window.androidjs.save("+toJsString(url)+",document.body.innerHTML);");
			}
		});
		// The name must match window.androidjs in the script run in onPageFinished.
		webview.addJavascriptInterface(new JS(), "androidjs");

		RelativeLayout.LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, Cutil.dip2px(context, 10));
		barParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		barParams.leftMargin=Cutil.dip2px(context, 50);
		barParams.rightMargin=Cutil.dip2px(context, 50);
		
		cover=new RelativeLayout(context);
		// The cover stays hidden until the first progress callback.
		cover.setVisibility(View.INVISIBLE);
		cover.setBackgroundColor(Color.WHITE);
		
		bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		bar.setMax(100);
		bar.setProgress(0);
		cover.addView(bar, barParams);
		
		// The cover is added after the WebView, so it is drawn on top of it.
		addView(webview, matchParams);
		addView(cover, coverParams);

	}

	private static String toJsString(String s) {
		StringBuilder sb = new StringBuilder("\"");
		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				char ch = s.charAt(i);
				if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')) {
					sb.append(ch);
				} else {
					String hex = Integer.toHexString(ch);
					sb.append("\\u");
					for (int j = hex.length(); j < 4; j++) {
						sb.append('0');
					}
					sb.append(hex);
				}
			}
		}
		return sb.append('"').toString();
	}

	public void LoadUrl(String url) {
		// The URL is the key. The stored HTML is loaded with the URL as base, so relative links
		// resolve against the original address.
		String data = SharedPreferenceUtil.getStringParam("mobilev2_337_webviewcache", context, url);
		if (Cutil.checkNull(data)) {
			webview.loadUrl(url);
		} else {
			webview.loadDataWithBaseURL(url, data, "text/html", "UTF-8", null);
		}
	}

	class JS {
		/**
		 * The JavascriptInterface annotation is what exposes this method to page scripts on newer
		 * API levels.
		 */
		@JavascriptInterface
		public void save(String url,String data) {
			SharedPreferenceUtil.saveStringParam("mobilev2_337_webviewcache",context,url,data);
		}
	}
}
