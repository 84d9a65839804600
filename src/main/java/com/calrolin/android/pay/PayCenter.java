/*
 * Runs the payment SDK's startup as a chain of asynchronous steps, then sends orders to payment
 * screens and reports their outcomes. init starts the chain, and each step calls initNext with a
 * success or error Msg when it finishes; initNext then picks the next unfinished step: config,
 * then the channel list (from a preferences cache or the server), then packages and per-store
 * in-app products, then the store SDKs registered through PayCore. The first error Msg ends the
 * chain and goes to the callback. All state is static, so the step flags, lists, appkey, uid and
 * callback are shared by the whole process. After init, order and orderIdealMoney check config and
 * uid, copy order data into every registered sub-SDK and open an activity, while check and
 * confirmOrder poll the server for orders that are already paid.
 */
package com.calrolin.android.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calrolin.android.MsgCenter;
import com.calrolin.android.Settings;
import com.calrolin.android.id.Zone;
import com.calrolin.android.model.AppConfig;
import com.calrolin.android.model.Channels;
import com.calrolin.android.model.Iaps;
import com.calrolin.android.model.Msg;
import com.calrolin.android.model.Order;
import com.calrolin.android.model.Packages;
import com.calrolin.android.model.Params;
import com.calrolin.android.pay.sub.AbstractSubSDK;
import com.calrolin.android.pay.sub.GooglePlay;
import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.GA2;
import com.calrolin.android.utils.Hutil;
import com.calrolin.android.utils.L;
import com.calrolin.android.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * With this center, paycore can easy connect PayCoreMobileActivity
 *
 * Handle Pay Channels 
 *
 */

public class PayCenter {
	/**
	 * PAYPACK is the shared-preferences file name that the channel cache uses; PAYURL is the order
	 * endpoint that orderIdealMoney calls.
	 */
	private static final String PAYPACK = "com.calrolin.android.pay",PAYURL = "https://pay.payhost.example/payment/mobiledo";
	/**
	 * Channel List url, return channel informations & status.
	 */
	protected static final String CHANNEL_LIST_URL = "https://pay.payhost.example/api/index/act/mobile_list_channels_api_v2", SHOWAPI = "https://pay.payhost.example/api/index/act/mobile_items_show";
	/**
	 * CHECK_URL_BASE, return order_status about uid & appkey.
	 */
	protected static final String CHECK_URL_BASE = "https://pay.payhost.example/api/index/act/mobile_check_order";
	/**
	 * CONFIRM_ORDER, confirm order for succeed.
	 */
	protected static final String CONFIRM_ORDER = "https://pay.payhost.example/api/index/act/mobile_confirm_order", CHANGE_CURRENCY = "https://pay.payhost.example/api/index/act/mobile_change_currency";
	/**
	 * Flags about this Activity Start Function.
	 */
	protected static final int FLAG_NORMAL = 1, FLAG_MOBILE = 2;
	/**
	 * Indecate if the init step is finish
	 */
	private static boolean initstep_config = false,initstep_channel = false,initstep_packages = false,initstep_sdk = false;
	/**
	 * Paycenter save all channels informations.
	 */
	private static ArrayList<Channels> channels = new ArrayList<Channels>();
	/**
	 * Keyed by channel name and filled through putSubSdk; getShowChannels reads each entry, and
	 * order pushes the order's fields into every one of them.
	 */
	private static Map<String, AbstractSubSDK> subsdks = new HashMap<String, AbstractSubSDK>();
	/**
	 * Paycenter save all packages, map list.
	 */
	private static Map<String,Packages> packages = new HashMap<String,Packages>();
	/**
	 * Paycenter save all Iaps
	 */
	private static List<Iaps> twmiaps = new ArrayList<Iaps>(), googleiaps = new ArrayList<Iaps>(), tstores = new ArrayList<Iaps>(), kts = new ArrayList<Iaps>(), navers = new ArrayList<Iaps>();
	/**
	 * Paycenter using appkey
	 */
	private static String appkey = null, uid = null, roleid = null;
	/**
	 * This is Config
	 */
	private static AppConfig config = null;
	/**
	 * This is calllback
	 */
	private static PayCore.PayCallback paycallback = null;
	/**
	 * InitBegin By the init functuon
	 */
	private static boolean initBegin = false;
	/**
	 * Preference keys for the cached channel JSON and for its expiry time in epoch milliseconds.
	 */
	private static String CHANNEL_INFOS = "channelinfos";
	private static String CHANNEL_INFOS_TIME = "channelinfostime"; 
	
	/**
	 * 初始化 ETSD
	 * @param key   后台管理中的app_key值
	 * @param callback  监听回调
	 */
	protected static void init(String key, PayCore.PayCallback callback){
		// While a chain is running, a second init call is ignored, along with its key and
		// callback; initNext clears initBegin on failure and at the end, so a later init restarts
		// every step.
		if(!initBegin){
			appkey = key;
			paycallback = callback;
			resetInit();
			// A success Msg makes initNext pick the first unfinished step, which after resetInit
			// is always the config step.
			initNext(MsgCenter.createSuccessMsg());
		}
	}
	/**
	 * According to initStep to return if Init Finished.
	 * @return
	 */
	protected static boolean isInitFinish(){
		// Only the config and channel steps are required, so this can return true before packages
		// and SDKs are ready and before onInitFinish fires.
		return !Cutil.checkNull(config,appkey,paycallback)&&initstep_config&&initstep_channel;
	}
	protected static void setUid(String uid) {
		PayCenter.uid = uid;
	}
	protected static void setRoleId(String roleid) {
		PayCenter.roleid = roleid;
	}
	/**
	 * return current appkey
	 * @return
	 */
	public static String getAppKey(){
		return appkey;
	}
	/**
	 * return current uid
	 * @return
	 */
	public static String getUid(){
		// When Zone is initialised its uid wins, and the value from setUid is ignored.
		return Zone.getInstance().isInit()?Zone.getInstance().getUid():uid;
	}
	public static String getRoleId(){
		// Falls back from the Zone role id, to roleid, to uid when roleid is null or empty.
		return Zone.getInstance().isInit()?Zone.getInstance().getRole_id():Cutil.checkNull(roleid)?uid:roleid;
	}
	/**
     * Do the next Step of init, using initStep to control Init Step.
     */
	private static void initNext(Msg e) {
		// Each step sets its flag before calling back here, so the order of these branches is the
		// step order; for example, once config is loaded and initstep_channel is false, the next
		// call runs initChannels.
		if(!e.isSuccess()){
			//Init Step Failed.
			initBegin = false;
			// Flags set by steps that already finished stay set, but the next init clears them
			// through resetInit.
			if(paycallback!=null)paycallback.onInitFinish(e);
		}else if(!initstep_config){
			//get configs.
			initConfig();
		}else if(!initstep_channel){
			//init channels.
			initChannels();
		}else if(config!=null&&config.isShowPackages()&&!initstep_packages){
			//init packages.
			initPackages();
		}else if(config!=null&&!initstep_sdk){
			//init SDK
			initSdk();
		}else{
			//InitFinish !
			if(paycallback!=null)paycallback.onInitFinish(MsgCenter.createSuccessMsg());
			initBegin = false;
		}
	}
	/**
	 * put subsdk to paycenter
	 * @param channel   对应的 SDK 渠道
	 * @param sdk
	 */
	protected static void putSubSdk(String channel,AbstractSubSDK sdk){
		// A second sdk registered for the same channel replaces the first.
		subsdks.put(channel, sdk);
	}
	/**
	 * get config params from json for once.
	 */
	private static void initConfig(){
		AppConfig.setContext(PayCore.getContext());
		/**
		 * Init this step for paycenter
		 */
		AppConfig.getConfig(appkey, new AppConfig.configListener() {
			@Override
			public void onFinish(AppConfig c) {
				// With no config the step flag stays false and the chain ends with an error.
				if(Cutil.checkNull(c)){
					initNext(MsgCenter.ConfigNullMsg(101000,"PayCenter initConfig "));
				}else{
					config = c;
					initstep_config = true;
					initNext(MsgCenter.createSuccessMsg());
				}
			}
		});
	}
	protected static Map<String, AbstractSubSDK> getSubSdks() {
		return subsdks;
	}
	/**
	 * get channels params from json for once.
	 */
	private static void initChannels(){
		L.i("Init Channel");
		// The cache can only be read once config is loaded, because getcacheChannelInfo returns
		// null when config is null or caching is off.
		String cache = getcacheChannelInfo();
		if(!Cutil.checkNull(cache)){
			// Cached text is passed with fromServer false, so a cache hit never pushes the
			// six-hour expiry back.
			initChannels(cache, false);
		}else{
			Params p = new Params();
			p.addParameter("appkey", appkey);
			p.addParameter("version", Settings.getVersion());
			Hutil.get(CHANNEL_LIST_URL,p,new Hutil.HttpCallback() {
				@Override
				public void onSuccess(String content) {
					initChannels(content, true);
				}
				@Override
				public void onFailure(Throwable error, String content) {
					// A network failure ends the whole init chain; no retry happens here.
					initNext(MsgCenter.NetUnavailableMsg(101000,"PayCenter initChannels()"));
				}
			});
		}
	}
	/** @param fromServer a reply from the server is cached; one read back from the cache is not saved again, so its expiry stays. */
	private static void initChannels(String content, boolean fromServer){
		// Reached only from the server path, because an empty cache value sends initChannels to
		// the network instead.
		if(Cutil.checkNull(content)){
			initNext(MsgCenter.ParamNullMsg(101000,"PayCenter initChannels() content"));
		}else{
			try {
				JSONObject res = new JSONObject(content);
				if(res.has("status")&&res.getString("status").equalsIgnoreCase("ok")){
					JSONObject val = res.getJSONObject("val");
					Iterator<?> i = val.keys();
					// The list is cleared only after status is ok and val is an object, so an
					// error response keeps the previous channels; entries that Channels.getByJson
					// returns as null are skipped.
					channels.clear();
					while(i.hasNext()){
						String channelKey = (String) i.next();
						JSONObject channeljson = val.getJSONObject(channelKey);
						Channels c = Channels.getByJson(channeljson);
						if(c!=null){
							channels.add(c);
						}
					}
					// The server text is cached only after every entry has parsed, so a reply that
					// fails partway is never saved.
					if(fromServer){
						cacheChannelInfo(content);
					}
					initstep_channel = true;
					initNext(MsgCenter.createSuccessMsg());
				}else{
					String serverResponse = "";
					// A val field, when present, is forwarded as the server's error text;
					// otherwise an empty string is sent.
					if(res.has("val"))serverResponse = res.getString("val");
					initNext(MsgCenter.ApiErrorMsg(101000, "Paycenter initChannels()", serverResponse));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Parse errors also end the chain, with a JSON error Msg in place of an API error.
				initNext(MsgCenter.JsonResolveErrorMsg(101000, "PayCenter initChannels()"));
			}
		}
	}
	/**
	 * Load packages and iaps from server.
	 */
	protected static void initPackages(){
		// Unlike the channel request, appkey is appended straight to the query string and no
		// Params are passed.
		Hutil.get(SHOWAPI+"?appkey="+appkey, null, new Hutil.HttpCallback() {
			@Override
			public void onSuccess(String content) {
				initPackages(content);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				initNext(MsgCenter.NetUnavailableMsg(101000, "PayCenter initPackages()"));
			}
		});
	}
	/**
	 * Expects status ok with val.map holding one object per package name, plus an optional
	 * val.iaps object of per-store arrays; a missing map throws and ends the chain.
	 */
	private static void initPackages(String content){
		try {
			JSONObject res = new JSONObject(content);
			if(res.has("status")&&res.getString("status").equalsIgnoreCase("ok")){
				JSONObject val = res.getJSONObject("val");
				JSONObject map = val.getJSONObject("map");
				// Packages are rebuilt on each load and keyed by their map key, so the same name
				// can be looked up later with getPackage.
				packages.clear();
				Iterator<?> i = map.keys();
				while(i.hasNext()){
					String mapkey = (String) i.next();
					JSONObject packagejson = map.getJSONObject(mapkey);
					Packages p = Packages.getByJson(mapkey, packagejson);
					if(p!=null){
						packages.put(mapkey, p);
					}
				}
				// All five iap lists are cleared only when iaps is present; a reply without it
				// leaves lists from an earlier load in place.
				if(val.has("iaps")){
					JSONObject iapsj = val.getJSONObject("iaps");
					twmiaps.clear();
					googleiaps.clear();
					tstores.clear();
					kts.clear();
					navers.clear();
					JSONArray jarr;
					// Each known store key fills its own list, with the store name passed to
					// Iaps.getByJson; null results are dropped and unknown store keys are ignored.
					if(iapsj.has("twm")){
						jarr = iapsj.getJSONArray("twm");
						for(int j = 0; j < jarr.length(); j++){
							JSONObject iapjo = jarr.getJSONObject(j);
							Iaps iap = Iaps.getByJson("twm", iapjo);
							if(iap!=null)twmiaps.add(iap);
						}
					}
					if(iapsj.has("googleplay")){
						jarr = iapsj.getJSONArray("googleplay");
						for(int j = 0; j < jarr.length(); j++){
							JSONObject iapjo = jarr.getJSONObject(j);
							Iaps iap = Iaps.getByJson("googleplay", iapjo);
							if(iap!=null)googleiaps.add(iap);
						}
					}
					if(iapsj.has("tstore")){
						jarr = iapsj.getJSONArray("tstore");
						for(int j = 0; j < jarr.length(); j++){
							JSONObject iapjo = jarr.getJSONObject(j);
							Iaps iap = Iaps.getByJson("tstore", iapjo);
							if(iap!=null)tstores.add(iap);
						}
					}
					if(iapsj.has("kt")){
						jarr = iapsj.getJSONArray("kt");
						for(int j = 0; j < jarr.length(); j++){
							JSONObject iapjo = jarr.getJSONObject(j);
							Iaps iap = Iaps.getByJson("kt", iapjo);
							if(iap!=null)kts.add(iap);
						}
					}
					if(iapsj.has("naver")){
						jarr = iapsj.getJSONArray("naver");
						for(int j = 0; j < jarr.length(); j++){
							JSONObject iapjo = jarr.getJSONObject(j);
							Iaps iap = Iaps.getByJson("naver", iapjo);
							if(iap!=null)navers.add(iap);
						}
					}
				}
				// The step counts as done even when no iaps came back, and initSdk then skips the
				// stores that need products.
				initstep_packages = true;
				initNext(MsgCenter.createSuccessMsg());
			}else{
				String serverResponse = "";
				if(res.has("val"))serverResponse = res.getString("val");
				initNext(MsgCenter.ApiErrorMsg(101000, "Paycenter initPackages()", serverResponse));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			initNext(MsgCenter.JsonResolveErrorMsg(101000, "PayCenter initPackages()"));
		}
	}
	
	/**
	 * init subsdks from config.
	 */
	private static void initSdk(){
		// Each store is registered only when its own conditions hold; with no config, all are
		// skipped but the step is still marked done.
		if(config!=null){
			// TWM needs its channel not to be hidden and at least one product; each iap code is
			// then bound to its product id.
			if(!config.isChannelHidden("twm")&&twmiaps.size()>0){
				L.i("Add TWM SDK");
				PayCore.add(PayCore.SDK_TWM);
				PayCore.twm.init(PayCore.getContext());
				for(Iaps iap:twmiaps){
					L.v("BIND TWM CODE:"+iap.getProductid());
					PayCore.twm.bind(iap.getIapcode(), iap.getProductid());
				}
			}
			if(!config.isChannelHidden("googleplay")&&googleiaps.size()>0){
				// Products are bound only when PayCore.add reports success, and before init
				// starts; Google Play init runs on its own, so its result does not hold up the
				// chain.
				if(PayCore.add(PayCore.SDK_GOOGLEPLAY)){
					for(Iaps iap:googleiaps){
						PayCore.googleplay.bindSKU(iap.getIapcode(), iap.getProductid());
						L.v("Bind SKU:"+iap.getIapcode()+" on "+iap.getProductid());
					}
					PayCore.googleplay.init(new GooglePlay.initGooglePlayListener() {
						@Override
						public void initSuccess() {
							L.i("Google Play Init Success");
						}
						@Override
						public void initFailed(String errorMsg) {
							L.e("Google Play Init Failed:"+errorMsg);
							// A failure is only logged and passed to config.showAllChannels;
							// initSdk still reports success.
							config.showAllChannels();
						}
					});
				}
			}
			if(config.getFortumo()!=null){
				// The Fortumo setting is read as three ';'-separated fields in the order id, key,
				// item.
				String[] fortumoconfig = config.getFortumo().split(";");
				String id = fortumoconfig[0];
				String key = fortumoconfig[1];
				String item = fortumoconfig[2];
				PayCore.add(PayCore.SDK_FORTUMO);
				PayCore.fortumo.init(id,key,item);
			}
			// TStore is registered whenever an id is configured, even with no products, unlike KT
			// and Naver, which also need at least one product.
			if(config.getTstoreID()!=null){
				PayCore.add(PayCore.SDK_TSTORE);
				PayCore.tstore.init(PayCore.getContext(), config.getTstoreID());
				for(Iaps iap:tstores){
					L.v("BIND TSTORE CODE:"+iap.getProductid());
					PayCore.tstore.bind(iap.getIapcode(), iap.getProductid());
				}
			}
			if(config.getKTid()!=null&&kts.size()>0){
				PayCore.add(PayCore.SDK_KT);
				PayCore.kt.init(PayCore.getContext(), config.getKTid());
				for(Iaps iap:kts){
					L.v("BIND KT CODE:"+iap.getProductid());
					PayCore.kt.bind(iap.getIapcode(), iap.getProductid());
				}
			}
			if(config.getNaver()!=null&&navers.size()>0){
				PayCore.add(PayCore.SDK_NAVER);
				// The Naver setting is read as appid;appkey, with an optional third field that
				// replaces the key in debug builds; the local appkey shadows the static field only
				// inside this block.
				String[] naverconfigs = config.getNaver().split(";");
				String appid = naverconfigs[0], appkey = naverconfigs[1];
				if(naverconfigs.length>2&&Settings.isDebug())appkey = naverconfigs[2];
				PayCore.naver.init(PayCore.getContext(),appid, appkey);
				for(Iaps iap:navers){
					L.v("BIND NAVER CODE:"+iap.getProductid());
					PayCore.naver.bind(iap.getIapcode(), iap.getProductid());
				}
			}
			// The PC channel is added from config alone, with no product binding.
			if(config.canPayByPC()){
				PayCore.add(PayCore.SDK_PC);
			}
		}
		// Set outside the config check, so a missing config never stalls the chain at this step.
		initstep_sdk = true;
		initNext(MsgCenter.createSuccessMsg());
	}
	/**
     * Reset the init steps before init again.
     */
	private static void resetInit(){
		// Setting initBegin here marks a run as in progress before any step starts.
		initBegin = true;
		initstep_config = false;
		initstep_channel = false;
		initstep_packages = false;
		initstep_sdk = false;
	}
	protected static void getComversionMap(String appkey){
	}
	protected static void show(){
		
	}
	/**
	 * get All the channel informations
	 * @return All the channel informations
	 */
	public static ArrayList<Channels> getChannels(){
		// Returns the live list, so callers see it cleared and refilled when channels load again.
		return channels;
	}
	/**
	 * get the channels to show, sorted by priority.
	 * @return
	 */
	protected static List<Channels> getShowChannels(){
		List<Channels> list = new ArrayList<Channels>();
		if(getPayConfig()!=null){
			// In show-all mode, server channels that are not hidden are listed, plus each sub-SDK
			// that is not hidden and reports needShow; otherwise only the googleplay sub-SDK can
			// appear. A null config gives an empty list.
			if(getPayConfig().isShowAll()){
				for(Channels chan:getChannels()){
					if(chan!=null){
						if(getPayConfig().isChannelHidden(chan.getChannel())){
							L.v("channel hidden:"+chan.getChannel());
							continue;
						}
						list.add(chan);
					}
				}
				for(String sdkkey:getSubSdks().keySet()){
					if(getPayConfig().isChannelHidden(sdkkey)){
						L.v("channel hidden:"+sdkkey);
						continue;
					}
					if(getSubSdks().get(sdkkey).needShow()){
						// Each sub-SDK adds one Channels entry built by its own getChannels.
						list.add(getSubSdks().get(sdkkey).getChannels());
					}
				}
			}else{
				if(getSubSdks().containsKey("googleplay")&&getSubSdks().get("googleplay").needShow()){
					list.add(getSubSdks().get("googleplay").getChannels());
				}
			}
		}
		// Sorts by ascending priority, so priorities 3, 1, 2 come out as 1, 2, 3; Collections.sort
		// is stable, so ties keep server channels ahead of sub-SDK ones.
		Collections.sort(list, new Comparator<Channels>() {
			@Override
			public int compare(Channels lhs, Channels rhs) {
				return lhs.getPriority()-rhs.getPriority();
			}
		});
		return list;
	}
	protected static List<Channels> getShowChannels(Order o){
		List<Channels> list = new ArrayList<Channels>();
		for(Channels c:getShowChannels()){
			// Keeps the shown channels whose needShow accepts this order, in their priority order.
			if(c.needShow(o)){
				list.add(c);
			}
		}
		return list;
	}
	protected static List<Channels> getShowChannels(String currency){
		List<Channels> list = new ArrayList<Channels>();
		for(Channels c:getShowChannels()){
			// Keeps only the shown channels that support the given currency.
			if(c.supportCurrency(currency)){
				list.add(c);
			}
		}
		return list;
	}
	/**
	 * Start PayCoreMobileActivity
	 * @param c Context
	 * @param o Order
	 */
	protected static void order(Context c,Order o){
		// Needs loaded config and a uid from setUid; the uid field is checked directly, so a Zone
		// uid alone does not pass, and an order that forbids payment fails the same way.
		if(Cutil.checkNull(config)){
			orderFailed(MsgCenter.ConfigNullMsg(103000, "PayCenter order()"));
		}else{
			if(o.forbidPay()||Cutil.checkNull(uid)){
				orderFailed(MsgCenter.ParamNullMsg(103000, "PayCenter order() uid or order"));
			}else{
				// Every sub-SDK gets the order's fields before the user picks a channel, so
				// whichever one is chosen already holds them.
				for(String sdkkey:subsdks.keySet()){
					subsdks.get(sdkkey).setVamount(o.getAmount());
					subsdks.get(sdkkey).setDescription(o.getDescription());
					subsdks.get(sdkkey).setGross(o.getGross());
					subsdks.get(sdkkey).setCurrency(o.getCurrency());
					subsdks.get(sdkkey).setProductId(o.getProductId());
					subsdks.get(sdkkey).setCustomData(o.getCustomData());
				}
				// FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
				// activity.
				Intent intent = new Intent(c,PayCoreMobileActivity.class);
    	    	Bundle mBundle = new Bundle(); 
    	    	mBundle.putSerializable("order", o);
    	    	intent.putExtras(mBundle);
    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				c.startActivity(intent);
			}
		}
	}
	/**
	 * 通过梦币Activity 下单
	 * @param c
	 * @param o
	 * @param loginKey
	 * @param strGameUid
	 */
	protected static void orderIdealMoney(final Context c,final Order o,String loginKey, String strGameUid){
		// Same checks as order, with the same error codes.
		if(Cutil.checkNull(config)){
			orderFailed(MsgCenter.ConfigNullMsg(103000, "PayCenter order()"));
		}else{
			if(o.forbidPay()||Cutil.checkNull(uid)){
				orderFailed(MsgCenter.ParamNullMsg(103000, "PayCenter order() uid or order"));
			}else{
				// getPayParams adds the shared order fields and logs a begin-order event; loginkey
				// and role are added on top.
				final Params p = PayCenter.getPayParams(o);
				p.addParameter("loginkey", loginKey);
				p.addParameter("role", strGameUid);
				Hutil.get(PayCenter.PAYURL, p, new Hutil.HttpCallback() {
					
					@Override
					public  void onSuccess(String content) {
						 try {
							 JSONObject json = new JSONObject(content);
							 L.v("orderIdealMoney:"+ json.toString());
							 // The reply needs user_info, orders and status; any other shape skips
							 // to the generic failure below.
							 if(json.has("user_info") && json.has("orders") && json.has("status"))
							 {
								 JSONObject jUser = json.getJSONObject("user_info");
								 JSONObject jOrder = json.getJSONObject("orders");
								 String strStatus = json.getString("status");
								 if(jUser.has("cash"))
								 {
									 //余额
									 String strCash = jUser.getString("cash");
									 // Status "1" with an order id and a username stores the order
									 // id and opens the balance screen with the order, balance,
									 // username and login key; the return stops the generic
									 // failure from firing too.
									 if(strStatus.equals("1"))
									 {
										 if( jOrder.has("id") )
										 {
											 if(jUser.has("username"))
											 {
												 String strUserName = jUser.getString("username");
												 String strOrderId = jOrder.getString("id");
												 o.setOrderid(strOrderId);
												 Intent intent = new Intent(c,PayShowIdealMoneyActivity.class);
										    	 Bundle mBundle = new Bundle(); 
										    	 mBundle.putSerializable("order", o);
										    	 //余额
										    	 mBundle.putSerializable("balance", strCash);
										    	 //用户名
										    	 mBundle.putSerializable("username", strUserName);
										    	 //LoginKey
										    	 mBundle.putSerializable("loginkey", loginKey);
										    	 intent.putExtras(mBundle);
								    			 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													c.startActivity(intent);
												 return;
											 }
										 }
										 
									}else if(strStatus.equals("0"))
									{
										//余额为0
										if(strCash.equals("0"))
										{
											// Only status "0" with a cash value of exactly "0"
											// gets this failure; status "0" with any other cash
											// value falls through to the generic failure.
											orderFailed(new Msg(-1, "余额不足"));
											 return;
										}
									}
									 
								 }
							
								 
							 }
							 // Reached by every reply that did not return earlier.
							 orderFailed(new Msg(-1, "Http请求参数错误1"));
							 
						 } catch (JSONException e) {
						   e.printStackTrace();
						   orderFailed(MsgCenter.JsonResolveErrorMsg(103000, "PayCenter orderIdealMoney()"));
						 }

					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						// Unlike check and confirmOrder, a network failure here is reported to the
						// callback.
						orderFailed(new Msg(-1, "Http请求失败1"));
					}
				});
			}
		}
		
	}
	/**
	 * Let Server change Currency based on Gross.
	 * @param gross
	 * @param currency
	 * @param callback
	 */
	protected static void changeCurrency(String gross, String currency,Hutil.HttpCallback callback){
		// Sends only gross and currency; the caller's callback handles the reply.
		Params p = new Params();
		p.addParameter("gross", gross);
		p.addParameter("currency", currency);
		Hutil.get(CHANGE_CURRENCY, p, callback);
	}
	/**
	 * after a order has been paid and confirmed success.
	 * @param o Order
	 */
	public static void orderSuccess(Order o){
		// Called only once an order is confirmed; the callback is skipped when none was given to
		// init.
		if(paycallback!=null)paycallback.onComplete(o);
	}
    /**
     * user cancel order in the pay progress.
     */
    public static void orderCancel(){
    	// The analytics cancel event is sent with no label, before the callback runs.
    	GA2.payCancelEvent(null);
    	if(paycallback!=null)paycallback.onCancel();
    }
    /**
     * pay failed, for your check.
     * @param msg   prefix for msg you can getMessage
     */
    public static void orderFailed(Msg msg){
    	// The analytics label is the Msg text with an "error:" prefix.
    	GA2.payFailedEvent("error:"+msg.getMsg());
    	if(paycallback!=null)paycallback.onFailed(msg);
    }
    /**
     * order pay finish by user who can not be assure, developer must check it.
     * @param o
     */
    public static void orderPayFinish(Order o){
    	// The pay step has ended on the client side but has not been confirmed by the server.
    	if(paycallback!=null)paycallback.onPayFinish(o);
    }
    /**
     * check if this uid has order to buy
     * if there is, let the order done.
     */
    protected static void check(){
    	// Uses the uid field set by setUid, not getUid, so a Zone uid is not used here.
    	Params p = new Params();
    	p.addParameter("appkey", appkey);
    	p.addParameter("uid",uid);
    	Hutil.get(CHECK_URL_BASE,p,new Hutil.HttpCallback() {
    		@Override
    		public void onSuccess(String content) {
    			// A confirmed order is reported, and once the server has answered the confirm,
    			// check() runs again, repeating until the server returns no pending order. Network
    			// failures end the loop without any callback.
    			Order order = Order.getByJsonStr(content);
    			// When no order can be built from the reply, only a warning is logged, which ends
    			// the check loop.
    			if(!Cutil.checkNull(order)){
    				GA2.payFinishEvent(order.getChannel()+":"+order.getGross()+order.getCurrency());
    				// Confirmation is sent before the order is reported, and handleMessage is
    				// called directly, not posted, so the report runs at once on the thread of the
    				// HTTP callback.
    				confirmOrder(order);
    				Message m = new Message();
    				m.obj = order;
    				orderhand.handleMessage(m);
    			}else{
    				L.w("Error Check Order");
    			}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				
			}
		});
    }
    private static Handler orderhand = new Handler(){
    	public void handleMessage(Message msg){
    		Order o = (Order) msg.obj;
    		// Only orders that carry a transaction id reach orderSuccess; others are still
    		// confirmed, but nothing is reported.
    		if(!Cutil.checkNull(o.getTransid())){
    			orderSuccess(o);
    		}
    	}
    };
	/**
	 * A scratch map of strings; popTemp reads each value at most once.
	 */
	private static Map<String,String> temp = new HashMap<String,String>();
    private static void confirmOrder(final Order o){
    	Params p = new Params();
    	p.addParameter("appkey", appkey);
    	// Only appkey and order id are sent; the reply body is only logged through the order id
    	// before the next check.
    	p.addParameter("order_id", o.getOrderid());
    	Hutil.post(CONFIRM_ORDER, p, new Hutil.HttpCallback() {
			@Override
			public void onSuccess(String content) {
				L.v("Confirm Order Finish:"+o.getOrderid());
				PayCenter.check();
			}
			@Override
			public void onFailure(Throwable error, String content) {
				
			}
		});
    }
    /**
     * get PayCore Config
     * @return
     */
    public static AppConfig getPayConfig(){
    	return config;
    }
    protected static Params getPayParams(Order o){
    	// A null Params makes getPayParams create a new one.
    	return PayCenter.getPayParams(o,null);
    }
    protected static Params getPayParams(Order o,Params p){
    	// Logs an analytics begin-order event on each call, so each call counts as one order
    	// attempt.
    	GA2.payBeginOrder(o.getChannel()+":"+o.getGross()+o.getCurrency());
    	if(p==null)p = new Params();
		p.addParameter("app_key",appkey);
		p.addParameter("uid",uid);
		p.addParameter("channel",o.getChannel());
		p.addParameter("payment_method",o.getPaymentMethod());
		p.addParameter("elex_mobile","true");
		// The order amount goes out as vamount, and gross goes out as amount.
		p.addParameter("vamount",o.getAmount());
		p.addParameter("description",o.getDescription());
		p.addParameter("amount",o.getGross());
		p.addParameter("currency",o.getCurrency());
		p.addParameter("product_id",o.getProductId());
		// Phone and country come from PayCore rather than from the order.
		p.addParameter("phone",PayCore.phone);
		p.addParameter("country",PayCore.getCountry());
		p.addParameter("custom_data",o.getCustomData());
		return p;
    }
    private static void cacheChannelInfo(String info){
    	// Saving happens only when config allows caching; otherwise each init fetches from the
    	// server.
    	if(config!=null&&config.cache()){
    		SharedPreferenceUtil.saveStringParam(PAYPACK, PayCore.getContext(), CHANNEL_INFOS, info);
        	// cache expires after six hours
        	SharedPreferenceUtil.saveLongParam(PAYPACK, PayCore.getContext(), CHANNEL_INFOS_TIME, System.currentTimeMillis()+21600000L);
    	}
    }
    private static String getcacheChannelInfo(){
    	String s = null;
    	if(config!=null&&config.cache()){
    		long time = SharedPreferenceUtil.getLongParam(PAYPACK, PayCore.getContext(), CHANNEL_INFOS_TIME, 0);
        	// An expiry of 0 means nothing was saved and counts as valid; whatever string comes
        	// back is checked by initChannels, which goes to the server when it is empty. For
        	// example, text saved at time t expires at t plus six hours, so at t plus five hours
        	// the cache is used and at t plus seven hours it is fetched and saved again.
        	if(time==0||System.currentTimeMillis()<=time){
        		L.i("Get Channel from cache");
        		s = SharedPreferenceUtil.getStringParam(PAYPACK, PayCore.getContext(), CHANNEL_INFOS);
        	}else{
        		L.i("Cache is expired");
        	}
    	}else L.i("Cache is close");
    	return s;
    }
    /**
     * Start the Activity PayShowPackagesActivity.java
     * @param c
     */
    protected static void showPackages(Context c){
    	Intent i = new Intent(c,PayShowPackagesActivity.class);
		c.startActivity(i);
    }
    /**
     * start the Activity PayShowPackagesActivity with a flag
     * @param c
     * @param flag
     */
    protected static void showPackages(Context c,int flag){
    	Intent i = new Intent(c,PayShowPackagesActivity.class);
    	// The flag travels as the "flag" extra, such as FLAG_NORMAL or FLAG_MOBILE.
    	i.putExtra("flag", flag);
		c.startActivity(i);
    }
    /**
     * get packages by name
     * @param key
     * @return
     */
    protected static Packages getPackage(String key){
    	// Returns null for a name that was not in the last package load.
    	return packages.containsKey(key)?packages.get(key):null;
    }
    protected static List<Iaps> getIaps(String name){
    	// Only the twm and googleplay lists can be reached; any other name gives null.
    	return name.equals("twm")?twmiaps:(name.equals("googleplay")?googleiaps:null);
    }
    protected static void putTemp(String k,String v){
    	temp.put(k, v);
    }
    public static String popTemp(String k){
    	String ret = null;
    	// A read removes the entry, so a second popTemp for the same key returns null.
    	if(temp.containsKey(k)){
    		ret = temp.get(k);
    		temp.remove(k);
    	}
    	return ret;
    }
}
