/*
 * Fetches remote payment settings for an app key and hands them to a configListener as an
 * AppConfig. getConfig sends the app key to a fixed URL through Hutil.get. When a context was
 * supplied earlier through setContext, it also sends the value from NetUtil.getMCCMNC as imsi. On
 * success the JSON reply becomes a new config whose fields start at their defaults and change only
 * for recognised values under "val". A transport failure or a JSON error gives the listener null.
 */
package com.calrolin.android.model;

import android.content.Context;

import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.Hutil;
import com.calrolin.android.utils.L;
import com.calrolin.android.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig  extends Model{
	
	private List<String> hiddenChannels = new ArrayList<String>();
	private boolean cacheData = false;
	/**
	 * These defaults apply whenever the server omits a key: Google Play is on, every other switch
	 * is off, and every string setting is null.
	 */
	private boolean openGooglePlay = true;
	private boolean showAll = false;
	private boolean pcpay = false;
	private boolean show = false;
	private String fortumostr = null;
	private String tstoreid = null;
	private String ktid = null;
	private String naverstr = null;
	
	private AppConfig(){}

	private static final String  CONFIG_URL = "https://pay.paygate.example/api/index/act/mobile_get_config";
	/**
	 * Static and shared by every request; if setContext is never called it stays null and the imsi
	 * parameter is never sent.
	 */
	private static Context context = null;
	
	public static void setContext(Context c){
		context = c;
	}
	
	public static void getConfig(String appkey,final configListener listener){
		L.i("Init Config");
		Params p = new Params();
		p.addParameter("appkey", appkey);
		if(context != null && NetUtil.getMCCMNC(context)!=null){
			p.addParameter("imsi", NetUtil.getMCCMNC(context));
		}
		Hutil.get(CONFIG_URL, p, new Hutil.HttpCallback() {
			
			@Override
			public void onSuccess(String content) {
				AppConfig config = null;
				try {
					JSONObject res = new JSONObject(content);
					// The config is created before the status check, so a reply whose status is
					// missing or not "ok" still reaches the listener as a non-null config holding
					// only defaults.
					config = new AppConfig();
					if(res.has("status") && res.getString("status").equalsIgnoreCase("ok")){
						JSONObject val = res.getJSONObject("val");
						if(val.has("hidden")){
							JSONArray hidden = val.getJSONArray("hidden");
							config.hiddenChannels.clear();
							for(int i=0;i<hidden.length();i++){
								L.v("Channel "+hidden.getString(i)+" has bean hidden.");
								config.hiddenChannels.add(hidden.getString(i));
							}
						}
						// Each switch matches one exact word, ignoring letter case; any other
						// value, or a missing key, leaves the default in place.
						if(val.has("cache") && val.getString("cache").equalsIgnoreCase("open")){
							L.i("Cache is been opened");
							config.cacheData = true;
						}
						if(val.has("googleplay") && val.getString("googleplay").equalsIgnoreCase("off")){
							L.i("Google Play is bean closed");
							config.openGooglePlay = false;
						}
						if(val.has("channels") && val.getString("channels").equalsIgnoreCase("all")){
							L.i("show All Channels");
							config.showAll = true;
						}
						if(val.has("pcpay") && val.getString("pcpay").equalsIgnoreCase("on")){
							L.i("PC Can Pay");
							config.pcpay = true;
						}
						if(val.has("show") && val.getString("show").equalsIgnoreCase("on")){
							L.i("Show Packages");
							config.show = true;
						}
						// These four string settings are stored as sent unless the value is "none"
						// in any letter case, which keeps them null.
						if(val.has("fortumo") && !val.getString("fortumo").equalsIgnoreCase("none")){
							L.i("Fortumo Enabled");
							config.fortumostr = val.getString("fortumo");
						}
						if(val.has("tstoreid") && !val.getString("tstoreid").equalsIgnoreCase("none")){
							config.tstoreid = val.getString("tstoreid");
						}
						if(val.has("ktid") && !val.getString("ktid").equalsIgnoreCase("none")){
							config.ktid = val.getString("ktid");
						}
						if(val.has("naver") && !val.getString("naver").equalsIgnoreCase("none")){
							config.naverstr = val.getString("naver");
						}
					}
				} catch (JSONException e) {
					// A malformed body, or a key whose value has the wrong type, discards the
					// partly filled config, so the listener gets null.
					e.printStackTrace();
					config = null;
				}
				L.v("Init Config Finish:"+!Cutil.checkNull(config));
				listener.onFinish(config);
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				listener.onFinish(null);
			}
		});
	}
	
	public boolean isChannelHidden(String channel){
		return hiddenChannels.contains(channel);
	}
	
	public boolean cache(){
		return cacheData;
	}
	
	public boolean isGooglePlayOpen(){
		return openGooglePlay;
	}
	
	/**
	 * showAllChannels and setHiddenChannel change this config locally after it was fetched;
	 * setHiddenChannel does not check for duplicates, so the same channel can be added twice.
	 */
	public void showAllChannels(){
		showAll = true;
	}
	
	public boolean isShowAll(){
		return showAll;
	}
	
	public void setHiddenChannel(String channel){
		hiddenChannels.add(channel);
	}
	
	public boolean canPayByPC(){
		return pcpay;
	}
	
	public boolean isShowPackages(){
		return show;
	}

	public String getFortumo() {
		return fortumostr;
	}
	
	public String getTstoreID(){
		return tstoreid;
	}
	
	public String getKTid(){
		return ktid;
	}
	
	public String getNaver(){
		return naverstr;
	}
	
	public interface configListener{
		public void onFinish(AppConfig config);
	}
}
