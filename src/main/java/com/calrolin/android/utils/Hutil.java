/*
 * Sends HTTP GET and POST requests through one shared asynchronous client held in a static
 * instance. Each request first passes through getParam, which adds fixed system and version
 * parameters. Results reach the caller as text through HttpCallback or as raw bytes through
 * ByteHttpCallback. On failure each variant logs a warning with the inherited logger, notifies the
 * callback, and then reports the error to SentryUtil with the URL and the original parameters.
 */
package com.calrolin.android.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.calrolin.android.CommonBase;
import com.calrolin.android.Settings;
import com.calrolin.android.model.Params;

import org.apache.http.Header;

public class Hutil extends CommonBase{
	/**
	 * The single instance gives the static methods one AsyncHttpClient and a logger.
	 */
	private static final Hutil defaulthutil = new Hutil();
	private final AsyncHttpClient client = new AsyncHttpClient();
	
	public static void post(final String url,final Params p,final HttpCallback hc){
		defaulthutil.client.post(url, getParam(p).getAsyncRarams(), new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] header, byte[] body, Throwable error) {
				defaulthutil.logger.warn("POST REQUEST FAILED. "+error.getMessage());
				if(hc != null){
					// The body is decoded with the platform default charset, and a missing body
					// becomes an empty string, so callbacks never receive null text.
					hc.onFailure(error, (body == null ? "": new String(body)  ));
				}
				// The report is sent after the callback, and also when hc is null.
				SentryUtil.getInstance().logNet(error, url, p);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] header, byte[] body) {
				if(hc != null){
					hc.onSuccess((body == null ? "": new String(body)  ));
				}
			}
		});
	}
	
	public static void get(final String url,final Params p,final HttpCallback hc){
		defaulthutil.client.get(url, getParam(p).getAsyncRarams(), new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] header, byte[] body) {
				if(hc != null){
					hc.onSuccess((body == null ? "": new String(body)  ));
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] header, byte[] body, Throwable error) {
				defaulthutil.logger.warn("GET REQUEST FAILED. "+error.getMessage());
				if(hc != null){
					hc.onFailure(error, (body == null ? "": new String(body)  ));
				}
				SentryUtil.getInstance().logNet(error, url, p);
			}
		});
	}
	
	public static void get(final String url,final Params p,final ByteHttpCallback hc){
		defaulthutil.client.get(url, getParam(p).getAsyncRarams(), new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] header, byte[] body) {
				if(hc != null){
					// The bytes are passed unchanged and may be null.
					hc.onSuccess(body);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] header, byte[] body, Throwable error) {
				defaulthutil.logger.warn("GET REQUEST FAILED. "+error.getMessage());
				if(hc != null){
					hc.onFailure(error, body);
				}
				SentryUtil.getInstance().logNet(error, url, p);
			}
		});
	}
	
	private static Params getParam(Params p){
		// A fresh Params takes the caller's values first and then the fixed ones, so every request
		// carries system=android and the current version.
		Params finalp = new Params();
		finalp.merge(p);
		finalp.addParameter("system", "android");
		finalp.addParameter("version", Settings.getVersion());
		return finalp;
	}
	
	public interface HttpCallback{
		public void onSuccess(String resp);
		public void onFailure(Throwable e,String resp);
	}
	
	public interface ByteHttpCallback{
		public void onSuccess(byte[] resp);
		public void onFailure(Throwable e,byte[] resp);
	}
}
