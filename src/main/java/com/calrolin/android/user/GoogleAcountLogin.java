/*
 * Shows a web sign-in page and checks each page the WebView starts loading. Once a URL carries a
 * non-empty token query parameter, the activity returns that token and closes instead of loading
 * the page. init builds the view and starts the load, and destory releases the WebView.
 */
package com.calrolin.android.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.calrolin.android.ActivityBase;
import com.calrolin.android.utils.ClassUtil;

/**
 * Google account sign-in in a WebView: the sign-in page ends on a URL that carries the token,
 * which goes back to UserPage as the extra "token" (RESULT_OK). Back cancels.
 */
public class GoogleAcountLogin extends ActivityBase {

	private static final String SIGNIN_URL = "http://web.gamesite.example/mobile/googlesignin";
	private WebView webView = null;

	@Override
	protected void init() {
		setContentView(ClassUtil.getLayout(this, "mobilev2_337_user_google_login"));
		final ProgressBar progressBar = (ProgressBar) findViewById("mobilev2_337_user_google_progressbar");
		webView = (WebView) findViewById("mobilev2_337_user_google_webview");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Uri uri = Uri.parse(url);
				// Opaque URIs such as mailto:x have no query and getQueryParameter throws on them,
				// so they count as tokenless.
				String token = uri.isHierarchical() ? uri.getQueryParameter("token") : null;
				// An empty value, as in ...?token=, is treated as no token, and the page loads
				// normally.
				if (token != null && token.length() > 0) {
					setResult(RESULT_OK, new Intent().putExtra("token", token));
					finish();
					return;
				}
				// The spinner shows from each page start until onPageFinished hides it.
				progressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		webView.loadUrl(SIGNIN_URL);
	}

	@Override
	protected void destory() {
		if (webView != null) {
			webView.destroy();
		}
	}
}
