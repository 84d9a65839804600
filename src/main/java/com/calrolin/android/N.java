/*
 * Holds the names of the Android resources the SDK's screens use, grouped by resource type into
 * nested classes for animations, drawables, view ids, layouts, colors and strings. Each value is a
 * resource name, not a compiled id. Every group except Color also has SELF, the type name ("anim",
 * "drawable", "id", "layout", "string") that goes with a name in a by-name lookup such as
 * Resources.getIdentifier. All members are compile-time String constants, so callers compile the
 * values in and must be rebuilt after any value changes. A value must match its resource file or
 * entry name exactly, prefix included.
 */
package com.calrolin.android;

/**
 * Serves only as a namespace: it has no fields or methods of its own, just the nested groups.
 */
public final class N {
    /**
     * Animation resource names. The l2r and r2l values come as in/out pairs for the two horizontal
     * directions, and ANIM_D2TOP and ANIM_TOP2D are the vertical pair, named for opposite
     * directions.
     */
    public static final class Anim {
        public static final String ANIM_D2TOP = "dutop";
        public static final String ANIM_L2R_IN = "l2rin";
        public static final String ANIM_L2R_OUT = "l2rout";
        public static final String ANIM_R2L_IN = "r2lin";
        public static final String ANIM_R2L_OUT = "r2lout";
        public static final String ANIM_TOP2D = "topud";

        /**
         * Type name shared by every constant in this group. It must stay exactly "anim", because a
         * by-name lookup under any other type finds none of these resources.
         */
        public static final String SELF = "anim";
    }

    /**
     * Drawable resource names. Most start with mobilev2_337_, but DRAW_POPU_CLOSE starts with
     * mobile_337_, so no single prefix rule can rebuild these values.
     */
    public static final class Drawable {
        public static final String DRAW_PAY_BACK = "mobilev2_337_payback2"; // 支付页面返回按钮图片

        public static final String DRAW_PAY_METHOD_DOPAY = "mobilev2_337_pay_method_dopay"; // 支付方式选择
        public static final String DRAW_PAY_METHOD_BG_ON = "mobilev2_337_paymethod_bg_on_2"; // 选中支付方式背景框
        public static final String DRAW_PAY_METHOD_BG_OFF = "mobilev2_337_paymethod_bg_off_2"; // 未选中支付方式背景
        // 币种
        public static final String DRAW_CURRENCY_USD = "mobilev2_337_currency_usd";
        /**
         * Each currency has one drawable named currency_ plus its lower-case ISO 4217 code, for
         * example TWD becomes mobilev2_337_currency_twd. Supporting another currency needs both a
         * constant here and a matching image.
         */
        public static final String DRAW_CURRENCY_TWD = "mobilev2_337_currency_twd";
        public static final String DRAW_CURRENCY_CNY = "mobilev2_337_currency_cny";
        public static final String DRAW_CURRENCY_BRL = "mobilev2_337_currency_brl";
        public static final String DRAW_CURRENCY_KRW = "mobilev2_337_currency_krw";
        public static final String DRAW_CURRENCY_TRY = "mobilev2_337_currency_try";

        /**
         * The ticket drawables below are separate from the pay drawables above and share the
         * mobilev2_337_ticket_ stem.
         */
        public static final String DRAW_TICKET_ADD_TYPE_SELECT_BG = "mobilev2_337_ticket_add_type_select_bg";
        public static final String DRAW_TICKET_ADD_TYPE_SELECT_ITEM_BG = "mobilev2_337_ticket_add_type_select_item_bg";
        public static final String DRAW_TICKET_BUTTON_BG = "mobilev2_337_ticket_btn_bg";
        public static final String DRAW_TICKET_EMPTY_ICON = "mobilev2_337_ticket_empty_icon";

        public static final String DRAW_POPU_CLOSE = "mobile_337_popu_view_close_bg";

        public static final String DRAW_EDIT_BG = "mobilev2_337_edit_bg"; // 公共编辑框背景

        /**
         * Type name for the drawable group, used with the names above in the same way as
         * Anim.SELF.
         */
        public static final String SELF = "drawable";
    }

    /**
     * View id names. Two pairs share a value, so each pair resolves to one and the same view id:
     * ID_BACK and ID_TICKET_BTN_BACK are both mobilev2_337_back, and ID_CURRENCY_SELECT_TEXT and
     * ID_PAY_CURRENCY_SELECT_TEXT are both mobilev2_337_currency_select_text.
     */
    public static final class Id {
        public static final String ID_BACK = "mobilev2_337_back";

        /**
         * The button ids use inconsistent stems: some end in btn_do, btn_go or btn_back names, and
         * others end in facebookbtn or forgotbtn. Search by the exact value, not by a pattern.
         */
        public static final String ID_USER_BTN_DOREGISTER = "mobilev2_337_user_btn_doregister";
        public static final String ID_USER_BTN_DOLOGIN = "mobilev2_337_user_btn_dologin";
        public static final String ID_USER_BTN_GOLOGIN = "mobilev2_337_user_btn_gologin";
        public static final String ID_USER_BTN_BACKLOGIN = "mobilev2_337_user_btn_backlogin";
        public static final String ID_USER_BTN_FBLOGIN = "mobilev2_337_user_facebookbtn";
        public static final String ID_USER_BTN_FORGOTPASS = "mobilev2_337_user_forgotbtn";
        public static final String ID_USER_PAGE_FLIP = "mobilev2_337_userflip";

        /**
         * Register and login inputs have separate ids, so renaming a field in one form leaves the
         * other form's lookups unaffected.
         */
        public static final String ID_USER_EDIT_REGISTER_UNAME = "mobilev2_337_user_register_username_val";
        public static final String ID_USER_EDIT_REGISTER_UPASS = "mobilev2_337_user_register_password_val";
        public static final String ID_USER_EDIT_REGISTER_UREPASS = "mobilev2_337_user_register_repass_val";
        public static final String ID_USER_EDIT_REGISTER_UEMAIL = "mobilev2_337_user_register_email_val";
        public static final String ID_USER_EDIT_LOGIN_UNAME = "mobilev2_337_user_login_username_val";
        public static final String ID_USER_EDIT_LOGIN_UPASS = "mobilev2_337_user_login_password_val";

        public static final String ID_USER_WELCOME_MSG = "mobilev2_337_user_welcome_msg";
        public static final String ID_USER_WELCOME_BTN = "mobilev2_337_user_welcome_btn";
        public static final String ID_USER_ITEM_APP_ICON = "mobilev2_337_user_itemappicon";
        public static final String ID_USER_ITEM_APPNAME = "mobilev2_337_user_itemappname";
        public static final String ID_USER_ITEM_USERNAME = "mobilev2_337_user_itemusername";

        /**
         * Many pay ids come in plain and _package pairs, such as ID_CURRENCY_SELECT and
         * ID_CURRENCY_SELECT_PACKAGE. Only the suffix keeps the two members of a pair apart.
         */
        public static final String ID_CURRENCY_SELECT = "mobilev2_337_currency_select";
        public static final String ID_PAYINPUT_SELECT_TEXT = "mobilev2_337_payinput_select_text";
        public static final String ID_BACK_IDEALMONEY = "mobilev2_337_back_idealmoney";
        public static final String ID_TICKET_CLOSE_BTN = "mobilev2_337_ticket_close_btn";
        public static final String ID_TICKET_EMAIL_ALL_BG = "mobilev2_337_ticket_email_all_bg";
        /**
         * Unlike their neighbours, the three rate ids start with mobile_337_.
         * ID_TICKET_RATE_NOTGOO holds the value ending in notgood.
         */
        public static final String ID_TICKET_RATE_AWESOME = "mobile_337_ticket_rate_awesome";
        public static final String ID_TICKET_RATE_NOTGOO = "mobile_337_ticket_rate_notgood";
        public static final String ID_TICKET_RATE_JUSTOK = "mobile_337_ticket_rate_justok";

        // 支付
        public static final String ID_PAY_LISTVIEW = "mobilev2_337_pay_listview";// 渠道显示
        /**
         * The value is pay_packages_list, which is not the pay_listview_package held by
         * ID_PAY_LISTVIEW_PACK further down. The two names are easy to swap by mistake.
         */
        public static final String ID_PAY_LISTVIEW_PACKAGE = "mobilev2_337_pay_packages_list";// 渠道显示
        public static final String ID_PAY_PC = "mobilev2_337_paybypc";// 从pc购买
        public static final String ID_CURRENCY_SELECT_PACKAGE = "mobilev2_337_currency_select_package";// 选择币种
        /**
         * Same value as ID_PAY_CURRENCY_SELECT_TEXT below, so both names point at one view.
         */
        public static final String ID_CURRENCY_SELECT_TEXT = "mobilev2_337_currency_select_text";// 选择币种
        public static final String ID_BACK_PACKAGE = "mobilev2_337_back_package";

        /**
         * The value contains _img_ although the constant name does not. It is the _package
         * counterpart of ID_PAY_CURRENCY_SELECT_IMG.
         */
        public static final String ID_PAY_CURRENCY_SELECT_PACKAGE = "mobilev2_337_currency_select_img_package";
        public static final String ID_PAY_CURRENCY_SELECT_TEXT_PACKAGE = "mobilev2_337_currency_select_text_package";

        public static final String ID_PAY_CURRENCY_SELECT_IMG = "mobilev2_337_currency_select_img"; // id_pay_currency_select_img
        public static final String ID_PAY_CURRENCY_SELECT_TEXT = "mobilev2_337_currency_select_text"; // id_pay_currency_select_txt

        public static final String ID_PAY_MOUNT = "mobilev2_337_pay_mount";

        public static final String ID_PAY_FROM_PC_ID_NOTICE = "mobilev2_337_pay_from_pc_id_notice";

        public static final String ID_PAY_LISTVIEW_PACK = "mobilev2_337_pay_listview_package";// 渠道显示

        /**
         * These four ids share the pay_showpackage_ stem with LAYOUT_PAY_SHOWPACKAGE_ITEM and each
         * have their own suffix: des, amount, gross and currency.
         */
        public static final String ID_PAY_SHOWPACKAGE_ITEM_DES = "mobilev2_337_pay_showpackage_des";
        public static final String ID_PAY_SHOWPACKAGE_ITEM_AMOUNT = "mobilev2_337_pay_showpackage_amount";
        public static final String ID_PAY_SHOWPACKAGE_ITEM_GROSS = "mobilev2_337_pay_showpackage_gross";
        public static final String ID_PAY_SHOWPACKAGE_ITEM_CURRENCY = "mobilev2_337_pay_showpackage_currency";

        // ticket
        public static final String ID_DES = "mobilev2_337_des"; // 公共页面描述

        public static final String ID_TICKET_CORE_LOADING = "mobilev2_337_ticket_core_loading";
        /**
         * The name is spelled REFRASH, but the value ends in refresh.
         */
        public static final String ID_TICKET_CORE_REFRASH = "mobilev2_337_ticket_core_refresh";

        public static final String ID_TICKET_LIST = "mobilev2_337_ticket_listview";
        public static final String ID_TICKET_INFO_LIST = "mobilev2_337_ticket_info_listview";
        public static final String ID_TICKET_BOTTOM_CONTENT = "mobilev2_337_ticket_bottom";
        public static final String ID_TICKET_HEADER_CONTENT = "mobilev2_337_ticket_header_content";
        public static final String ID_TICKET_EDIT_SUBJECT = "mobilev2_337_ticket_subject";
        public static final String ID_TICKET_EDIT_DESCRIPTION = "mobilev2_337_ticket_description";
        public static final String ID_TICKET_BTN_SUBMIT = "mobilev2_337_ticket_commit";
        /**
         * Duplicates ID_BACK, so a change to either value changes only one of the two names and
         * splits them apart.
         */
        public static final String ID_TICKET_BTN_BACK = "mobilev2_337_back";

        public static final String ID_TICKET_ADD_BACK = "mobilev2_337_add_back";
        public static final String ID_TICKET_ADD_TYPE_RATE_BUTTONS = "mobilev2_337_ticket_rate_buttons";
        public static final String ID_TICKET_ADD_TYPE_RATE_NOTICE = "mobilev2_337_ticket_rate_notice";
        public static final String ID_TICKET_ADD_TYPE_SELECT_TITLE = "mobilev2_337_ticket_add_type_select_title";
        public static final String ID_TICKET_OTHER_CONTENT = "mobilev2_337_ticket_option_content";
        public static final String ID_TICKET_BTN_DETAIL = "mobilev2_337_ticket_detail";

        public static final String ID_TICKET_ITEM_SUBJECT = "mobilev2_337_ticket_item_subject";
        public static final String ID_TICKET_ITEM_DESCRIPTION = "mobilev2_337_ticket_item_description";
        public static final String ID_TICKET_ITEM_STATUS = "mobilev2_337_ticket_item_status";

        public static final String ID_TICKET_ADD_BTN = "mobilev2_337_ticket_create";
        public static final String ID_TICKET_EDIT_EMAIL = "mobilev2_337_ticket_email"; // 邮箱输入控件
        public static final String ID_TICKET_COMMENT_CONTENT = "mobilev2_337_comment_content"; // 评论输入控件

        /**
         * The four header ids start with mobile_337_, not mobilev2_337_.
         */
        public static final String ID_TICKET_HEADER_STATUS = "mobile_337_ticket_header_status";
        public static final String ID_TICKET_HEADER_TYPE = "mobile_337_ticket_header_type";
        public static final String ID_TICKET_HEADER_TITLE = "mobile_337_ticket_header_title";
        public static final String ID_TICKET_HEADER_DESCRIPTION = "mobile_337_ticket_header_description";

        /**
         * Holds the same text as Layout.LAYOUT_TICKET_INFO. The two don't clash because they are
         * looked up under different type names.
         */
        public static final String ID_TICKET_BTN_INFO = "mobilev2_337_ticket_info";

        public static final String ID_TICKET_INFO_ITEM_CONTENT = "mobilev2_337_ticket_info_content";
        public static final String ID_TICKET_INFO_ITEM_TIME = "mobilev2_337_ticket_info_time";

        public static final String ID_TICKET_ADD_COMMENT = "mobilev2_337_ticket_add_comment";
        public static final String ID_TICKET_INFO_CLOSE_CONTENT = "mobilev2_337_ticket_info_close_content";

        public static final String ID_TICKET_EDIT_COMMENT = "mobilev2_337_ticket_info_comment_input";
        /**
         * The value ends in comman_commit. Search for that exact text when renaming the view.
         */
        public static final String ID_TICKET_BTN_COMMIT_COMMANT = "mobilev2_337_ticket_info_comman_commit";

        public static final String ID_TICKET_EMAIL_WEBVIEW = "mobilev2_337_ticket_email_webview";

        // google+
        public static final String ID_USER_GOOGLE_PROGRESS = "mobilev2_337_user_google_progressbar";
        /**
         * The Google view ids share the user_google_ stem with Layout.LAYOUT_USER_GOOGLE.
         */
        public static final String ID_USER_GOOGLE_WEBVIEW = "mobilev2_337_user_google_webview";
        public static final String ID_USER_GOOGLE_PLUS = "mobilev2_337_user_google_account";

        /**
         * Type name for every view id above.
         */
        public static final String SELF = "id";

    }

    /**
     * Layout resource names, which also follow the mobilev2_337_ prefix.
     */
    public static final class Layout {
        public static final String LAYOUT_USERPAGE = "mobilev2_337_user_login";
        public static final String LAYOUT_USER_WELCOME = "mobilev2_337_user_welcome";

        // google+
        public static final String LAYOUT_USER_GOOGLE = "mobilev2_337_user_google_login";

        public static final String LAYOUT_PAY_CURRENCY_SELECT = "mobilev2_337_currency_select_item";
        public static final String LAYOUT_PAY_SHOWIDEALMONEY = "mobilev2_337_pay_showidealmoney";

        public static final String LAYOUT_PAYINPUT_SELECT_BG = "mobilev2_337_payinput_select_bg";
        /**
         * Holds the ticket screens' container. LAYOUT_TICKET_ADD below follows the same _container
         * naming.
         */
        public static final String LAYOUT_TICKET_CORE = "mobilev2_337_ticket_core_container";

        public static final String LAYOUT_TICKET_ITEM = "mobilev2_337_ticket_listitem";
        public static final String LAYOUT_TICKET_INFO = "mobilev2_337_ticket_info";

        public static final String LAYOUT_TICKET_ADD = "mobilev2_337_ticket_add_container";
        public static final String LAYOUT_TICKET_RATE = "mobilev2_337_ticket_rate";
        public static final String LAYOUT_TICKET_INFO_IN = "mobilev2_337_ticket_info_in";
        public static final String LAYOUT_TICKET_EDITTEXT_TEMP = "mobilev2_337_ticket_edittext_temp";
        public static final String LAYOUT_TICKET_CLOSE_POPU = "mobilev2_337_ticket_close_popu";

        /** pay from pc **/
        public static final String LAYOUT_PAY_LISTCHANNELS = "mobilev2_337_pay_listchannels";
        public static final String LAYOUT_PAY_LISTCHANNELSITEM = "mobilev2_337_pay_listchannelsitem";
        /**
         * The one layout in the pay-from-PC set whose name uses the act_ stem.
         */
        public static final String LAYOUT_PAY_FROM_PC = "mobilev2_337_act_payfrompc";

        public static final String LAYOUT_PAY_SHOWPACKAGE = "mobilev2_337_pay_showpackage";
        public static final String LAYOUT_PAY_SHOWPACKAGE_ITEM = "mobilev2_337_pay_showpackage_item";

        /**
         * Its value is not the same as Id.ID_PAY_LISTVIEW_PACK. The two differ by the _packages
         * suffix and by resource type.
         */
        public static final String LAYOUT_PAY_LISTCHANNELS_PACKAGE = "mobilev2_337_pay_listchannels_packages";

        /**
         * Type name for the layout group.
         */
        public static final String SELF = "layout";
    }

    /**
     * Color resource names. Unlike the other groups, this one has no SELF, so a caller that
     * resolves these names must supply the "color" type itself.
     */
    public static final class Color {
        public static final String COLOR_EDIT_TEXT_COLOR = "mobilev2_337_edit_text_color";
        public static final String COLOR_EDIT_HINT_COLOR = "mobilev2_337_edit_hint_color";
    }

    /**
     * String resource names for user-facing text. Unlike the other groups, they have no
     * mobilev2_337_ prefix and are grouped instead by the user_, ticket_ and sys_ stems.
     */
    public static final class Str {
        // user
        public static final String STR_ERROR_UNAMEEMPTY = "user_username_empty_error";
        public static final String STR_ERROR_UPASSEMPTY = "user_password_empty_error";
        public static final String STR_ERROR_UEMAILEMPTY = "user_email_empty_error";
        public static final String STR_ERROR_UREPASSERROR = "user_repassword_error";
        public static final String STR_ERROR_REGISTER = "user_register_failed";
        public static final String STR_ERROR_LOGIN = "user_nameorpasswrong";
        /**
         * The one value here with the sys_ stem, even though the constant sits in the user group.
         */
        public static final String STR_ERROR_CONNECT = "sys_network_timeout";
        public static final String STR_USER_FORGOTPASS = "user_forgotpass";
        public static final String STR_USER_CANCEL = "user_cancel";
        public static final String STR_USER_OK = "user_ok";

        // ticket
        public static final String STR_TICKET_DESCRIPTION = "ticket_hint_description";
        /**
         * The hint names use a ticket_hint_ stem, and the bill, type and amount hints add pay_.
         * STR_TICKET_NINT_AMOUNT holds ticket_hint_pay_amount.
         */
        public static final String STR_TICKET_SUBJECT = "ticket_hint_subject";
        public static final String STR_TICKET_HINT_BILL = "ticket_hint_pay_bill";
        public static final String STR_TICKET_HINT_ACCOUNT = "ticket_hint_account";
        public static final String STR_TICKET_HINT_EMAIL = "ticket_hint_email";
        public static final String STR_TICKET_HINT_TYPE = "ticket_hint_pay_type";
        public static final String STR_TICKET_NINT_AMOUNT = "ticket_hint_pay_amount";
        public static final String STR_TICKET_CLOSE_NOTICE = "ticket_close_notice";
        public static final String STR_TICKET_EMPTY_NOTICE = "ticket_empty_notice";
        /**
         * The value is spelled ticket_comfirm, and the string entry must use that same spelling.
         */
        public static final String STR_TICKET_CONFIRM = "ticket_comfirm";
        public static final String STR_TICKET_ADD_TICKET = "ticket_core_add_ticket";
        public static final String STR_TICKET_EMAIL_DONOT_REMOVE = "ticket_email_donot_remove";

        /**
         * A show and hide pair of texts for the one detail toggle.
         */
        public static final String STR_TICKET_DETAIL_SHOW = "ticket_detail_show";
        public static final String STR_TICKET_DETAIL_HIDE = "ticket_detail_hide";

        /**
         * Five ticket type names, one per type, all under the ticket_type_ stem.
         */
        public static final String STR_TICKET_ACCOUNT_QUESTION = "ticket_type_account";
        public static final String STR_TICKET_PAYMENT_QUESTION = "ticket_type_payment";
        public static final String STR_TICKET_GAME_BUG = "ticket_type_gamebug";
        public static final String STR_TICKET_SUGGUESTION = "ticket_type_suggestion";
        public static final String STR_TICKET_OTHER = "ticket_type_other";

        /**
         * Four ticket status names under the ticket_header_status_ stem, which
         * STR_TICKET_HEADER_STATUS below shares without a suffix.
         */
        public static final String STR_TICKET_STATUS_OPEN = "ticket_header_status_open";
        public static final String STR_TICKET_STATUS_PENDING = "ticket_header_status_pending";
        public static final String STR_TICKET_STATUS_CLOSE = "ticket_header_status_close";
        public static final String STR_TICKET_STATUS_RESOLVED = "ticket_header_status_resolved";

        public static final String STR_TICKET_HEADER_STATUS = "ticket_header_status";
        public static final String STR_TICKET_HEADER_TYPE = "ticket_header_type";
        public static final String STR_TICKET_HEADER_DESCRIPTION = "ticket_header_description";

        /**
         * Two role labels: one for the service side and one for the user's own entries.
         */
        public static final String STR_TICKET_INFO_ROLE_SERVICE = "ticket_info_role_service";
        public static final String STR_TICKET_INFO_ROLE_I = "ticket_info_role_i";

        public static final String STR_TICKET_INFO_NULL = "ticket_error_info_null";

        /**
         * Rate texts whose endings (awesome, notgood, justok) match the endings of the
         * Id.ID_TICKET_RATE_* values.
         */
        public static final String STR_TICKET_RATE_AWESOME = "ticket_rate_awesome";
        public static final String STR_TICKET_RATE_NOTGOOD = "ticket_rate_notgood";
        public static final String STR_TICKET_RATE_JUSTOK = "ticket_rate_justok";
        /**
         * Validation messages for an empty or invalid subject and description. They sit beside the
         * user_ errors above but use the ticket_error_ stem.
         */
        public static final String STR_ERROR_TICKET_SUBJECT = "ticket_error_subject";
        public static final String STR_ERROR_TICKET_DESCRIPTION = "ticket_error_description";
        /**
         * Type name for the string group.
         */
        public static final String SELF = "string";

    }
}
