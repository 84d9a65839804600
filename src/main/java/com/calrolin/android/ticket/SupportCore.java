/*
 * Opens player support tickets in one of two ways: a deprecated in-app screen (TicketCoreActivity)
 * or an email ticket built by TicketEmailCore. Both ways first load the localized ticket-type
 * labels into the static fields and typeMap, which getTicketTypeName later reverses from label
 * back to key. Role and server details come from Zone once it reports full initialization, and
 * otherwise from values stored by setUserInfo. The in-app path therefore needs setUserInfo (or
 * Zone setup) and a logged-in user before it will start.
 */
package com.calrolin.android.ticket;

import android.content.Context;
import android.content.Intent;

import com.calrolin.android.id.Zone;
import com.calrolin.android.model.Msg;
import com.calrolin.android.ticket.email.TicketEmailCore;
import com.calrolin.android.user.UserCore;
import com.calrolin.android.utils.ClassUtil;
import com.calrolin.android.utils.Cutil;

import java.util.HashMap;
import java.util.Map;

public class SupportCore {
    /** 付款  */
    public static String payment;
    /** 账号  */
    public static String account;
    /** 游戏bug  */
    public static String gamebug;
    /** 建议  */
    public static String suggestion;
    /** 其他  */
    public static String other;
    
    /**
     * Filled by initTicketTypes with key to localized label; empty until a ticket is first opened.
     */
    public static HashMap<String, String> typeMap;

    /** 开放  */
    protected static final int TICKET_STATUS_OPEN = 2;
    /** 待定  */
    protected static final int TICKET_STATUS_PENDING = 3;
    /** 已解决  */
    protected static final int TICKET_STATUS_RESOLVED = 4;
    /** 关闭  */
    protected static final int TICKET_STATUS_CLOSE = 5;

    /**
     * Fallback role and server values; they are only read while Zone.getInstance().isAllInit() is
     * false.
     */
    private static String role_id;
    private static String role_name;
    private static String server_id;
    private static String server_name;

    static {
        typeMap = new HashMap<String, String>();
    }

    public static boolean openEmailTicket(Context activity) {
        // Delegates with null extradata, so no extra data reaches TicketEmailCore.
        return openEmailTicket(activity, null);
    }

    @Deprecated
    public static boolean openTicket(Context activity, boolean addTicket) {
        // Passing null extend means no "extend" extra is put on the Intent.
        return openTicket(activity, addTicket, null);
    }

    @Deprecated
    public static boolean openTicket(Context activity, boolean addTicket,HashMap<String, String> extend) {
        boolean flag = false;
        // 校验参数
        if (SupportCore.isSetParams()) {
            initTicketTypes(activity);
            flag = true;
            // app自己带的UI界面
            Intent intent = new Intent(activity, TicketCoreActivity.class);

            if (extend != null && !extend.isEmpty()) {
                intent.putExtra("extend",extend);
            }

            // The Context may not be an Activity, and Android requires this flag to start an
            // activity from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("addTicket", addTicket);

            activity.startActivity(intent);
        }
        return flag;
    }

    /**
     * email ticket
     */
    public static boolean openEmailTicket(Context activity, Map<String, String> extradata) {
        boolean ticket = false;
        // Labels are loaded before the login check, so typeMap is filled even when this returns
        // false.
        initTicketTypes(activity);

        // 用户必须登入
        if (UserCore.isLogin()) {
            ticket = true;
            // The new object is not stored here; only its construction matters to this method.
            new TicketEmailCore(activity, extradata);
        }

        return ticket;
    }
    
    public static boolean openEmailTicket(Context activity, Map<String, String> extradata, String toemail) {
        // A null or empty address leaves the static TicketEmailCore.toemail unchanged, so a value
        // set by an earlier call keeps applying to later tickets.
        if (!Cutil.checkNull(toemail)) {
            TicketEmailCore.toemail = toemail;
        }
        
        return openEmailTicket(activity, extradata);
    }
    
    public static boolean openEmailTicket(Context activity, Map<String, String> extradata, String toemail, String supportUrl) {
        // Same rule as toemail: a blank URL keeps the previously set support URL, then the call
        // chains down through the toemail overload.
        if (!Cutil.checkNull(supportUrl)) {
        	TicketEmailCore.setSupportUrl(supportUrl);
        }
        
        return openEmailTicket(activity, extradata, toemail);
    }

    /**
     *  初始化工单类型
     */
    private static void initTicketTypes(Context activity) {
        // Labels are re-read on every open, so they follow the current resources, while the
        // typeMap keys stay fixed English words.
        payment =ClassUtil.getResourceString(activity, "ticket_type_payment");
        account = ClassUtil.getResourceString(activity, "ticket_type_account");
        gamebug =ClassUtil.getResourceString(activity, "ticket_type_gamebug");
        suggestion = ClassUtil.getResourceString(activity, "ticket_type_suggestion");
        other =ClassUtil.getResourceString(activity, "ticket_type_other");
        
        SupportCore.typeMap.put("payment", payment);
        SupportCore.typeMap.put("account", account);
        SupportCore.typeMap.put("gamebug", gamebug);
        SupportCore.typeMap.put("suggestion", suggestion);
        SupportCore.typeMap.put("other", other);
    }
    
    /**
     * <p>Description:依据注释获取关键字</p>
     */
    protected static String getTicketTypeName(String typecontent) {
        // typecontent must be non-null or equals throws. If labels were never loaded, each field
        // is null, nothing matches, and the input is returned unchanged. For example, the text
        // loaded from "ticket_type_gamebug" maps to "gamebug". If two labels are identical, the
        // earlier branch wins.
        if (typecontent.equals(payment)) {
            typecontent = "payment";
        } else if (typecontent.equals(account)) {
            typecontent = "account";
        } else if (typecontent.equals(gamebug)) {
            typecontent = "gamebug";
        } else if (typecontent.equals(suggestion)) {
            typecontent = "suggestion";
        } else if (typecontent.equals(other)) {
            typecontent = "other";
        }
        
        return typecontent;
    }
    
    
    public static void setUserInfo(String v_role_id, String v_role_name, String v_server_id, String v_server_name) {
        setRole_id(v_role_id);
        setRole_name(v_role_name);
        setServer_id(v_server_id);
        setServer_name(v_server_name);
    }

    protected static boolean isSetParams() {
        // Returns true only when Cutil.checkNull reports none of the four effective values as
        // empty and UserCore reports a login. The values checked may come from Zone rather than
        // from setUserInfo.
        return !Cutil.checkNull(getRole_id(), getRole_name(), getServer_id(), getServer_name()) && UserCore.isLogin();
    }

    public static String getRole_id() {
        // Once Zone is fully initialized, its value takes precedence and anything passed to
        // setRole_id is ignored. The other three getters follow the same rule.
        return Zone.getInstance().isAllInit() ? Zone.getInstance().getRole_id() : SupportCore.role_id;
    }

    public static void setRole_id(String role_id) {
        SupportCore.role_id = role_id;
    }

    public static String getRole_name() {
        return Zone.getInstance().isAllInit() ? Zone.getInstance().getRole_name() : SupportCore.role_name;
    }

    public static void setRole_name(String role_name) {
        SupportCore.role_name = role_name;
    }

    public static String getServer_id() {
        return Zone.getInstance().isAllInit() ? Zone.getInstance().getServer_id() : SupportCore.server_id;
    }

    public static void setServer_id(String server_id) {
        SupportCore.server_id = server_id;
    }

    public static String getServer_name() {
        return Zone.getInstance().isAllInit() ? Zone.getInstance().getServer_name() : SupportCore.server_name;
    }

    public static void setServer_name(String server_name) {
        SupportCore.server_name = server_name;
    }

    protected interface TicketCallBack {
        /**
         * 成功
         */
        public void onSuccess();

        /**
         * 失败
         */
        public void onFail(Msg msg);
    }

    protected interface TicketCreateCallBack {
        /**
         * 成功
         *
         * @param id 创建成功后的返回id
         */
        public void onSuccess(int id);

        /**
         * 失败
         *
         * @param msg 错误信息返回
         */
        public void onFail(Msg msg);
    }
}
