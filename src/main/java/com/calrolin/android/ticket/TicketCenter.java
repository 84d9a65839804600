/*
 * Keeps the current user's support-ticket data in static fields and calls a remote ticket API with
 * HTTP callbacks. Two chains drive loading. initAllConfig gets gameid, check_key and gkey, from a
 * one-day SharedPreferences cache or the config endpoint, then gets the user's email.
 * initTicketInfo gets the ticket list, then the notes of every ticket. Each finished async step
 * sets its flag and calls its dispatcher again with a success Msg, and the dispatcher picks the
 * next step whose flag is unset; a failure Msg ends the chain through the stored callback. Ticket
 * requests send an auth value of MD5(id + check_key), and the list request needs gameid, so config
 * has to be loaded first.
 */
package com.calrolin.android.ticket;

import android.content.Context;

import com.calrolin.android.MsgCenter;
import com.calrolin.android.Settings;
import com.calrolin.android.id.Zone;
import com.calrolin.android.model.Msg;
import com.calrolin.android.model.Params;
import com.calrolin.android.model.TicketItem;
import com.calrolin.android.model.TicketNotes;
import com.calrolin.android.model.User;
import com.calrolin.android.user.UserCore;
import com.calrolin.android.utils.ClassUtil;
import com.calrolin.android.utils.Cutil;
import com.calrolin.android.utils.Hutil;
import com.calrolin.android.utils.L;
import com.calrolin.android.utils.SecurityUtil;
import com.calrolin.android.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketCenter {
	/**
	 * Secret appended to a uid or ticket id before MD5 to build every request's "auth" parameter;
	 * empty until initConfig fills it from cache or server.
	 */
	protected static String check_key = "";
	/**
	 * Derived by Cutil.getGkey from the server's "gkey" and the server id; joined with the role
	 * name as "gkey--role" to tag new tickets and to filter the list.
	 */
	private static String gkey = "";
	private static boolean isInitProgress = false;//防止多次请求接口数据
	protected static String UserEmail = "";
	private static boolean isTicketItemInit = false;//获取TicketItemList成功
	private static boolean isTicketInfoInit = false;//获取每一个TicketItemList的详细notelist成功
	private static boolean isConfigeget = false;//获得gkey和check key
	private static boolean isEmailget = false;//获得用户的email
	private static Context context;//存储的context
	/**
	 * Stored so the async steps can report the final result; each public init call replaces it.
	 */
	private static SupportCore.TicketCallBack ticketInfocallback;
	private static SupportCore.TicketCallBack configCallback;
	private static String gameid;
	/**
	 * Ticket id to that ticket's notes, filled from HTTP callbacks; its size is compared with the
	 * ticket list size to decide when all notes have arrived.
	 */
	private static ConcurrentHashMap<Integer, ArrayList<TicketNotes>> notesMap = new ConcurrentHashMap<Integer, ArrayList<TicketNotes>>();
	/**
	 * Returned by reference from getTicketItemList, so filterItemList and callers change this same
	 * list.
	 */
	private static ArrayList<TicketItem> ticketItemList = new ArrayList<TicketItem>();
	/**
	 * SharedPreferences file name under which the config cache and its expiry time are stored.
	 */
	private static String TICKET = "ticket";
	private static final String BASE_URL = "https://tickets.example/support/v2/api/index.php?";
	private static final String GET_TICKTE_LIST_URL = BASE_URL + "method=Factory.getList";
	private static final String GET_TICKTE_URL = BASE_URL + "method=Factory.getTicket";
	private static final String CREATE_TICKTE_URL = BASE_URL + "method=Factory.newTicket";
	private static final String COMMANTTCIEKT_URL = BASE_URL + "method=Factory.newComment";
	private static final String RATE_TICKTE_URL = BASE_URL + "method=Factory.rateTicket";
	private static final String CLOSE_TICKTE_URL = BASE_URL + "method=Factory.closeTicket";
	private static final String CONFIG_URL = "https://portal.example/mobile/config";

	/**
	 * 初始化工单列表及每个工单的回复
	 * @param cachecallback 初始化完成或失败的回调
	 */
	protected static void initTicketInfo(Context context,SupportCore.TicketCallBack cachecallback){
		ticketInfocallback = cachecallback;
		TicketCenter.context = context;
		// A success Msg makes the dispatcher choose the first unfinished step; if every flag is
		// already set, onSuccess fires at once with no network call.
		initTicketInfo(MsgCenter.createSuccessMsg());
	}
	protected static void initAllConfig(Context context,SupportCore.TicketCallBack cachecallback){
		configCallback = cachecallback;
		TicketCenter.context = context;
		initAllConfig(MsgCenter.createSuccessMsg());
	}

	/**
	 * Runs once per step: on failure it clears isInitProgress so a later call can fetch the list
	 * again, then reports onFail; otherwise it runs the first step whose flag is unset, or reports
	 * success after both are set.
	 */
	private static void initTicketInfo(Msg msg) {
		if(!msg.isSuccess()){
			isInitProgress = false;
			ticketInfocallback.onFail(msg);
		}else if(!isTicketItemInit){
			initTicketItems();
		}else if(!isTicketInfoInit){
			initTicketInfos();
		}else{
			//要把所有的结果都初始化好了
			isInitProgress = false;
			ticketInfocallback.onSuccess();
		}

	}

	/**
	 * Clears only the completion flags, so the next init call fetches again; the cached list,
	 * notes and the in-progress flag stay as they are.
	 */
	protected static void refresh(){
		isTicketItemInit = false;
		isTicketInfoInit = false;
		isEmailget = false;
		isConfigeget = false;
	}
	/**
	 * Like refresh, and also empties the cached tickets and notes and clears the in-progress
	 * guard.
	 */
	protected static void clean(){
		isInitProgress = false;
		refresh();
		notesMap.clear();
		ticketItemList.clear();
	}
	/**
	 * Config dispatcher: fetches config, then email, then reports success; unlike the ticket chain
	 * it has no guard against overlapping runs.
	 */
	protected static void initAllConfig(Msg msg) {
		if(!msg.isSuccess()){
			configCallback.onFail(msg);
		}else if(!isConfigeget){
			initConfig();
		}else if(!isEmailget){
			initEmail();
		}else{
			//email和appkey都获取了
			configCallback.onSuccess();
		}
	}
	/**
	 * Fetches the login user's email from the language-specific user-check endpoint and stores it
	 * in UserEmail before moving the config chain on.
	 */
	private static void initEmail() {
		L.i("initEmail");
		String url = "https://portal.example/%s/user/mobileucheck";
		User user = UserCore.getLoginUserOrCache();
		if (user == null) {
			initAllConfig(MsgCenter.ParamNullMsg(300000,"can`t find login user"));
		} else {
			Params params = new Params();
			params.addParameter("uid", UserCore.getLoginUser().getUid());
			params.addParameter("key", UserCore.getLoginUser().getLoginkey());
			params.addParameter("source", context.getPackageName());
			params.addParameter("withoutmark","yes");
			Hutil.get(String.format(url, Settings.getLanguage()), params, new Hutil.HttpCallback() {
				@Override
				public void onSuccess(String content) {
					try {
						// A literal "false" body counts as an API error; a JSON body without
						// "email" still marks the step done and leaves UserEmail as it was.
						if (content.equals("false")) {
							initAllConfig(MsgCenter.ApiErrorMsg(301000, " initEmail", "TicketCenter initEmail() "));
						} else {
							JSONObject j = new JSONObject(content);
							if (j.has("email")) {
								UserEmail = j.getString("email");
							}
							isEmailget = true;
							initAllConfig(MsgCenter.createSuccessMsg());
						}
					} catch (JSONException e) {
						initAllConfig(MsgCenter.JsonResolveErrorMsg(301000, ""));
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					initAllConfig(MsgCenter.NetUnavailableMsg(301000, "TicketCenter initEmail() "));
				}
			});
		}
	}

	/**
	 * Saves the three config values with an expiry one day ahead; for example, saved on day 100 at
	 * 10:00, the entry expires on day 101 at 10:00 (a lenient Calendar rolls past the last day
	 * into the next year).
	 */
	private static void storeConfig(){
		SharedPreferenceUtil.saveStringParam(TICKET, context, "gameid", gameid);
		SharedPreferenceUtil.saveStringParam(TICKET, context, "check_key", check_key);
		SharedPreferenceUtil.saveStringParam(TICKET, context, "gkey", gkey);
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR)+1);
		SharedPreferenceUtil.saveLongParam(TICKET, context, "time", c.getTimeInMillis());
	}
	/**
	 * Loads cached values only while the stored expiry has not passed; with nothing stored the
	 * default 0 is always in the past, so the fields keep their current values.
	 */
	private static void getConfig(){
		if(SharedPreferenceUtil.getLongParam(TICKET, context, "time", 0L)>=System.currentTimeMillis()){
			gameid = SharedPreferenceUtil.getStringParam(TICKET, context, "gameid");
			check_key = SharedPreferenceUtil.getStringParam(TICKET, context, "check_key");
			gkey = SharedPreferenceUtil.getStringParam(TICKET, context, "gkey");
		}
	}

	protected static void initConfig() {
		L.i("initConfig");
		//find from the cache
		getConfig();
		// A full set of three cached values skips the network; any missing value makes the code
		// fetch all of them again.
		if(!Cutil.checkNull(gameid,gkey,check_key)){
			L.e("use cache");
			isConfigeget = true;
			initAllConfig(MsgCenter.createSuccessMsg());
		}else{//no cache
			//from  outer api
			L.e("use internet");
			Params params = new Params();
			params.addParameter("source", context.getPackageName());
			// Stops with a ParamNull failure before any request when SupportCore reports its
			// parameters are not set.
			if(!SupportCore.isSetParams()){
				initAllConfig(MsgCenter.ParamNullMsg(301000, "initconfig"));
				return;
			}
			Hutil.get(CONFIG_URL, params, new Hutil.HttpCallback() {
				@Override
				public void onSuccess(String content) {
					try {
						JSONObject response = new JSONObject(content);
						if (response.has("status") && response.getInt("status") == 1) {
							JSONObject val = response.getJSONObject("val");
							if (val.has("gameid")) {
								gameid = val.getString("gameid");
							}
							if (val.has("supportkey")) {
								check_key = val.getString("supportkey");
							}
							// gkey is derived only once both gameid and supportkey are present;
							// otherwise the chain ends with code 303000.
							if(Cutil.checkNull(gameid,check_key)){
								//意味着取得的gameid或者checkkey是空的
								initAllConfig(MsgCenter.ParamNullMsg(303000, "TicketCenter initconfig return "));
								return;	
							}
							gkey = Cutil.getGkey(val.getString("gkey"), SupportCore.getServer_id());
							storeConfig();
							isConfigeget = true;
							initAllConfig(MsgCenter.createSuccessMsg());
						}else{
							String prfix = "";
							if(response.has("val")){
								prfix = response.getString("val");
							}
							initAllConfig(MsgCenter.ApiErrorMsg(301000, "TicketCenter initConfig()",prfix));
						}

					} catch (JSONException e) {
						initAllConfig(MsgCenter.JsonResolveErrorMsg(301000, "TicketCenter initConfig()"));
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					initAllConfig(MsgCenter.NetUnavailableMsg(301000, "TicketCenter initConfig()"));
				}
			});
		}
	}

	/**
	 * Requests the notes of every ticket at once; each reply adds one map entry, and the reply
	 * that makes the map as large as the list completes the step. For example, with 3 tickets the
	 * third reply to arrive, in any order, sets isTicketInfoInit.
	 */
	private static void initTicketInfos(){
		L.i("initTicketInfos");
		// Cleared so that entries from an earlier run don't count toward the completion size
		// check.
		notesMap.clear();
		//没有工单时直接完成
		if(getTicketItemList().isEmpty()){
			isTicketInfoInit = true;
			initTicketInfo(MsgCenter.createSuccessMsg());
			return;
		}
		for(final TicketItem item:getTicketItemList()){
			getNotes(item, new NoteCallback() {
				@Override
				public void callback(ArrayList<TicketNotes> noteslist) {
					notesMap.put(item.getId(), noteslist);
					if(notesMap.size()==getTicketItemList().size()){
						isTicketInfoInit = true;
						initTicketInfo(MsgCenter.createSuccessMsg());
					}
				}
			});
		}

	}
	/**
	 * Removes in place every ticket, and its notes, whose isGameOwner check fails for the
	 * "gkey--role" tag, the same string that CreateTicket sends as roleInfo.
	 */
	protected static void filterItemList() {
		L.i("filterItemList");
		ArrayList<TicketItem> ticketItems = getTicketItemList();
		for(Iterator<TicketItem> iterator = ticketItems.iterator();iterator.hasNext();){
			TicketItem item = iterator.next();
			if(!item.isGameOwner(gkey+"--"+SupportCore.getRole_name())){
				getNotesMap().remove(item.getId());
				iterator.remove();
			}
		}
	}
	/**
	 * Fetches one ticket and builds its notes from the helpdesk_ticket object, using requester_id;
	 * it also copies the role_info custom field into the item. A status other than 1, a parse
	 * error or a network failure all hand back an empty list, so a failed ticket still counts
	 * toward the completion check in initTicketInfos.
	 */
	protected static void getNotes(final TicketItem item,final NoteCallback fcallback){

		Params params = new Params();
		params.addParameter("ticket_id", item.getId()+"");
		params.addParameter("auth", SecurityUtil.MD5(item.getId()+check_key));
		Hutil.get(GET_TICKTE_URL, params, new Hutil.HttpCallback() {

			@Override
			public void onSuccess(String content) {
				try {
					JSONObject object = new JSONObject(content);
					// A missing "status" makes getInt throw here, before the has check, and the
					// catch below returns an empty list.
					int status = object.getInt("status");
					if (object.has("status") && status == 1) {
						JSONObject msgobject = object.getJSONObject("msg");
						JSONObject helpobject = msgobject.getJSONObject("helpdesk_ticket");
						//解析有用的信息
						JSONObject customobject = helpobject.getJSONObject("custom_field");
						item.setRole_info(customobject.getString("role_info_55379"));
						//解析notelist
						ArrayList<TicketNotes> list = TicketNotes.getFromJsonObject(helpobject, helpobject.getInt("requester_id"));
						fcallback.callback(list);
					} else {
						fcallback.callback(new ArrayList<TicketNotes>());
					}
				} catch (JSONException e) {
					fcallback.callback(new ArrayList<TicketNotes>());
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				fcallback.callback(new ArrayList<TicketNotes>());
			}

		});
	}


	private static void initTicketItems(){
		// Guard against starting a second list request while one is running; the flag is cleared
		// only when the ticket chain fails or finishes.
		if(!isInitProgress){
			L.i("initTicketItems");
			isInitProgress = true;
			Params params = new Params();
			// Both the zone uid and gameid are needed; a missing one ends the chain with a
			// ParamNull failure without a request.
			if(!Cutil.checkNull(Zone.getInstance().getUid())){
				params.addParameter("sig_user", Zone.getInstance().getUid());
			}else{
				initTicketInfo(MsgCenter.ParamNullMsg(301000, "TicketCenter initTicketItems() uid"));
				return;
			}
			if(!Cutil.checkNull(gameid)){
				params.addParameter("gameid", gameid);
			}else{
				initTicketInfo(MsgCenter.ParamNullMsg(301000, "TicketCenter initTicketItems() gameid"));
				return;
			}
			params.addParameter("auth",  SecurityUtil.MD5(Zone.getInstance().getUid()+check_key));
			Hutil.get(GET_TICKTE_LIST_URL, params, new Hutil.HttpCallback() {
				@Override
				public void onSuccess(String content) {
					try {
						JSONObject response = new JSONObject(content);
						if (response.has("status") && response.getInt("status") == 1) {
								// Cleared only on a status-1 reply, so a failed reload keeps the
								// previous list.
								ticketItemList.clear();
								JSONArray ja = response.getJSONArray("msg");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject itemObject = ja.getJSONObject(i);
									TicketItem item = TicketItem.getFromJsonObject(itemObject);
									// Entries that fail to parse or are not isEffective are
									// dropped.
									if(item!=null&&item.isEffective()){
										ticketItemList.add(item);
									}
								}
								isTicketItemInit = true;
								initTicketInfo(MsgCenter.createSuccessMsg());
								// Orders the list by status, then id, using itemComparator.
								Collections.sort(ticketItemList, new itemComparator());

						} else {
							String prfix = "";
							if(response.has("msg")){
								prfix = response.getString("msg");
							}
							initTicketInfo(MsgCenter.ApiErrorMsg(303000, "TicketCenter initTicketItems()",prfix));
						}
					} catch (JSONException e) {
						initTicketInfo(MsgCenter.JsonResolveErrorMsg(301000, "TicketCenter initTicketItems()"));
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					initTicketInfo(MsgCenter.NetUnavailableMsg(301000, "TicketCenter initTicketItems()"));
				}
			});
		}

	}

	/**
	 * Adds auth, sig_user, gameId, gameName and roleInfo to the caller's map, changing it, and
	 * then posts it; on success the integer "msg" field of the reply is passed to onSuccess.
	 */
	protected static void CreateTicket(HashMap<String, String> map,
			final SupportCore.TicketCreateCallBack fcallback) {
		map.put("auth", SecurityUtil.MD5(Zone.getInstance().getUid()+check_key));
		map.put("sig_user", Zone.getInstance().getUid());
		map.put("gameId", gameid);
		map.put("gameName", Cutil.getAppName(context));
		map.put("roleInfo",gkey+"--"+SupportCore.getRole_name());
		Params params = new Params(map);
		if(params.isEmpty()){
			fcallback.onFail(MsgCenter.ParamNullMsg(303000, "TicketCenter createticket()"));
		}else{
			Hutil.post(CREATE_TICKTE_URL, params, new Hutil.HttpCallback() {
				@Override
				public void onSuccess(String content) {
					try {
						JSONObject response = new JSONObject(content);
						if (response.has("status") && response.getInt("status") == 1) {
							fcallback.onSuccess(response.getInt("msg"));
						} else {
							String prfix = "";
							if(response.has("msg")){
								prfix = response.getString("msg");
							}
							fcallback.onFail(MsgCenter.ApiErrorMsg(303000, "TicketCenter CreateTicket()",prfix));
						}
					} catch (JSONException e) {
						fcallback.onFail(MsgCenter.JsonResolveErrorMsg(303000, "TicketCenter CreateTicket()"));
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					fcallback.onFail(MsgCenter.NetUnavailableMsg(303000, "TicketCenter CreateTicket()"));
				}
			});	
		}

	}
	/**
	 * 在ticketid下 添加回复
	 * @param ticketID
	 * @param comment
	 * @param fcallBack
	 */
	protected static void commenTTicket(String ticketID,String comment,final SupportCore.TicketCallBack fcallBack) {
		// Signs with MD5(ticketID + check_key) and sends the comment as a GET parameter.
		L.d("commenTTicket");
		Params params = new Params();
		params.addParameter("ticket_id", ticketID);
		params.addParameter("sig_user", Zone.getInstance().getUid());
		params.addParameter("comment", comment);
		params.addParameter("auth",  SecurityUtil.MD5(ticketID+check_key));
		Hutil.get(COMMANTTCIEKT_URL, params, new Hutil.HttpCallback() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject response = new JSONObject(content);
					if (response.has("status") && response.getInt("status") == 1) {
						fcallBack.onSuccess();
					} else {
						String prfix = "";
						if(response.has("msg")){
							prfix = response.getString("msg");
						}
						fcallBack.onFail(MsgCenter.ApiErrorMsg(303000, "TicketCenter commenTTicket()",prfix));
					}
				} catch (JSONException e) {
					fcallBack.onFail(MsgCenter.JsonResolveErrorMsg(303000, "TicketCenter commenTTicket()"));
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				fcallBack.onFail(MsgCenter.NetUnavailableMsg(303000, "TicketCenter commenTTicket()"));
			}
		});					
	}
	/**
	 * 在id 下的评价
	 * @param ticketID
	 * @param level
	 */
	protected static void rateTicket(int ticketID,int level,final SupportCore.TicketCallBack fcallback) {
		// Sends the rating level as text; here status is read without a has check, so a reply
		// without it goes to the JSON error branch.
		Params params = new Params();
		params.addParameter("ticket_id", ticketID+"");
		params.addParameter("rate", level+"");
		params.addParameter("auth",  SecurityUtil.MD5(ticketID+check_key));			
		Hutil.get(RATE_TICKTE_URL, params, new Hutil.HttpCallback() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject response = new JSONObject(content);
					if (response.getInt("status")  == 1) {
						fcallback.onSuccess();
					} else {
						String prfix = "";
						if(response.has("msg")){
							prfix = response.getString("msg");
						}
						fcallback.onFail(MsgCenter.ApiErrorMsg(303000, "TicketCenter initTicketItems()",prfix));
					}												
				} catch (JSONException e) {
					fcallback.onFail(MsgCenter.JsonResolveErrorMsg(303000, "TicketCenter rateTicket()"));
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				fcallback.onFail(MsgCenter.NetUnavailableMsg(303000, "TicketCenter rateTicket()"));
			}				
		});
	}
	/**
	 * 把一个票关闭
	 * @param ticket_id
	 */
	protected static void closeTicket(int ticket_id,final SupportCore.TicketCallBack fcallback) {
		// Signs with MD5(ticket_id + check_key); the reply's "msg", if present, becomes the
		// failure detail.
		Params params = new Params();
		params.addParameter("ticket_id", ticket_id+"");
		params.addParameter("auth",  SecurityUtil.MD5(ticket_id+check_key));
		Hutil.get(CLOSE_TICKTE_URL, params, new Hutil.HttpCallback() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject response = new JSONObject(content);
					if (response.has("status") && response.getInt("status") == 1) {
						fcallback.onSuccess();
					} else {
						String prfix = "";
						if(response.has("msg")){
							prfix = response.getString("msg");
						}
						fcallback.onFail(MsgCenter.ApiErrorMsg(303000, "TicketCenter closeTicket()",prfix));
					}
				} catch (JSONException e) {
					fcallback.onFail(MsgCenter.JsonResolveErrorMsg(303000, "TicketCneter closeTicket()"));
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				fcallback.onFail(MsgCenter.NetUnavailableMsg(303000, "TicketCenter closeTicket()"));
			}
		});
	}
	/**
	 * Gives the live list, not a copy.
	 */
	protected static ArrayList<TicketItem> getTicketItemList() {
		return ticketItemList;
	}
	protected static ConcurrentHashMap<Integer, ArrayList<TicketNotes>> getNotesMap() {
		return notesMap;
	}
	/**
	 * Maps the four SupportCore status constants to localized resource strings; any other value
	 * gives null.
	 */
	protected static String getStatusStr(int status,Context context){
		String res = null;
		switch (status) {
		case SupportCore.TICKET_STATUS_OPEN:
			res = ClassUtil.getResourceString(context,"ticket_header_status_open");
			break;
		case SupportCore.TICKET_STATUS_PENDING:
			res = ClassUtil.getResourceString(context,"ticket_header_status_pending");
			break;
		case SupportCore.TICKET_STATUS_RESOLVED:
			res = ClassUtil.getResourceString(context,"ticket_header_status_resolved");
			break;
		case SupportCore.TICKET_STATUS_CLOSE:
			res = ClassUtil.getResourceString(context,"ticket_header_status_close");
			break;
		default:
			break;
		}		
		return res;
	}
	/**
	 * Cuts at the first '+' and turns 'T' into a space, so "xTy+08:00" becomes "x y"; a null input
	 * throws inside the try, which is swallowed, and null is returned.
	 */
	public static String toSimpleDateStr(String timestr){
		try {
			timestr = timestr.split("\\u002B")[0].replace("T", " ");
		} catch (Exception e) {
		}
		return timestr;
	}

	/**
	 * Gets the notes of one ticket; getNotes passes an empty list whenever the fetch or parse
	 * fails.
	 */
	public interface NoteCallback{
		public void callback(ArrayList<TicketNotes> list);
	}


	/**
	 * 是否已有非用户（客服）的回复
	 * @param noteList
	 * @return
	 */
	protected static boolean isResponsed(ArrayList<TicketNotes> noteList){
		boolean flag = false;
		if(noteList==null||noteList.isEmpty()){
			return flag;
		}
		for(TicketNotes note:noteList){			
			if(!note.isUser()){
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * For example, (status 2, id 5) and (status 2, id 3) tie on status, so id 3 sorts first;
	 * Integer.compare avoids the overflow that subtracting could cause.
	 */
	static class itemComparator implements Comparator<TicketItem>{

		@Override
		public int compare(TicketItem object1, TicketItem object2) {
			// By status, then by id, both ascending.
			int flag = Integer.compare(object1.getStatus(), object2.getStatus());
			if(flag==0){
				flag = Integer.compare(object1.getId(), object2.getId());
			}
			return flag;
		}

	}
}
