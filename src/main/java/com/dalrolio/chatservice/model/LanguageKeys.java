/*
 * Defines a flat set of named String constants whose values are short codes, most of them
 * six-digit strings, with no methods and no state beyond the constants themselves. The name
 * prefixes (BTN_, MENU_, TIP_, MAIL_TITLE_, POINT_TYPE_NAME_ and so on) only group the keys for
 * readers; the class treats every constant alike, and there is no order in which anything must be
 * called. Some constants share a value with another, and a few values are not digit strings. Code
 * that consumes these keys should compare them as whole strings and not assume a fixed length or a
 * numeric form.
 */
package com.dalrolio.chatservice.model;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but an instance would
 * carry nothing of its own; every member is static and is reached as LanguageKeys.NAME.
 */
public class LanguageKeys
{
    /**
     * Each field here is a static final String set from a literal, which makes it a compile-time
     * constant. The compiler copies the value into every class that references it, so after a
     * value changes, those classes must be recompiled or they keep the old text. Being constants,
     * these fields can also serve as case labels in a switch on a String.
     */
    public static final String BTN_SEND = "105302";
    public static final String BTN_TAKE_PHOTO = "115878";
    public static final String BTN_UPLOAD_PHOTO = "115879";
    public static final String BTN_SAVE_IMAGE = "115892";
    public static final String MENU_SENDMSG = "105308";
    public static final String MENU_VIEWPLAYER = "105309";
    public static final String MENU_SHIELD = "105312";
    public static final String MENU_UNSHIELD = "105315";
    public static final String MENU_BAN = "105207";
    public static final String MENU_UNBAN = "105209";
    public static final String TITLE_CHAT = "105316";
    public static final String TITLE_FORUM = "105329";
    public static final String TIP_TRANSLATED_BY = "105321";
    public static final String MENU_ORIGINALLAN = "105322";
    public static final String TIP_NULL_CHATROOM = "132218";
    public static final String MENU_TRANSLATE = "105326";
    public static final String TIP_PULLDOWN = "105327";
    public static final String TIP_NOPULLDOWN = "105328";
    public static final String FLYHINT_DOWN_MIN = "105324";
    public static final String FLYHINT_DOWN_SECOND = "105325";
    public static final String TIP_RESEND = "105330";
    public static final String TIP_SENDMSG_WARN = "105307";
    public static final String TIP_SHIELD_PLAYER = "105313";
    public static final String TIP_BAN = "105210";
    public static final String MENU_SHIELD_PLAYERCHAT = "115922";
    public static final String MENU_SHIELD_ALLIANCECHAT = "115923";
    public static final String TITLE_FRIEND_LIST = "132103";
    public static final String MENU_VIEW_RALLY_INFO = "132119";
    public static final String WEB_SOCKET_AUTHORISING = "132348";
    public static final String WEB_SOCKET_CONNECTING = "132137";
    public static final String WEB_SOCKET_GET_SERVERLIST = "132138";
    public static final String WEB_SOCKET_GET_SERVERLIST_ERROR = "132139";
    public static final String WEB_SOCKET_RECONNECTING = "132140";
    public static final String WEB_SOCKET_CONNECT_FAIL = "132141";
    public static final String MENU_VIEW_CANNON = "132431";
    public static final String MENU_VIEW_KING = "132389";
    public static final String MENU_VIEW_RANKING_LIST = "132392";
    public static final String MENU_VIEW_EQUIPMENT = "111665";
    public static final String MENU_VIEW_TASK = "134058";
    public static final String MENU_VIEW_ACTIVITY = "132397";
    public static final String MENU_VIEW = "115018";
    public static final String MENU_JOIN = "115020";
    public static final String BANNER_BUY = "101236";
    public static final String BANNER_GOLD = "107010";
    public static final String MENU_BUY_MSG_BG = "132279";
    public static final String TITLE_ALLIANCEMSG = "115929";
    public static final String TIP_SHIELD_ALLIANCE_CHATTO_ALLIANCE = "115926";
    public static final String TIP_SHIELD_PLAYER_CHATTO_ALLIANCE = "115925";
    public static final String BTN_RED_PACKAGE_OPEN = "104993";
    public static final String ITEM_RED_PACKAGE = "104983";
    public static final String TIP_RED_PACKAGE_TITLE = "104973";
    public static final String TIP_RED_PACKAGE_CONTENT = "104974";
    public static final String TIP_RED_PACKAGE_CONTENT_2 = "104986";
    public static final String TIP_RED_PACKAGE_DETAIL = "104975";
    public static final String TIP_RED_PACKAGE_NO_MONEY = "104978";
    public static final String TIP_RED_PACKAGE_FINISH = "160256";
    public static final String TIP_SEND_RED_PACKAGE = "104998";
    public static final String MENU_COPY = "105304";
    public static final String TIP_CHATROOM_CREATER = "105355";
    public static final String TIP_CHATROOM_INVITE = "105349";
    public static final String TIP_CHATROOM_KICK = "105348";
    public static final String TIP_CHATROOM_MODIFYNAME = "105351";
    public static final String TIP_CHATROOM_QUIT = "105350";
    public static final String NEW_MESSAGE_ALERT = "105352";
    public static final String TIP_NEW_MESSAGE_BELOW = "105353";
    public static final String TIP_N_NEW_MESSAGE_BELOW = "105369";
    public static final String TITLE_CHATROOM = "105354";
    public static final String BTN_QUIT_CHATROOM = "105344";
    public static final String TIP_MODIFY_CHATROOM_NAME = "119004";
    public static final String TIP_SELECTED_MEMBER = "105356";
    public static final String TIP_SEARCH_RESULT = "105357";
    public static final String TIP_YOU = "105347";
    public static final String TIP_USEITEM = "105332";
    public static final String TIP_CORN_NOT_ENOUGH = "104912";
    public static final String TIP_ITEM_NOT_ENOUGH = "105333";
    /**
     * TIP_TIME holds the same value, "105591", as TIME_HOUR further down. A lookup through either
     * name therefore reaches the same entry. Changing one value without the other splits them
     * apart.
     */
    public static final String TIP_TIME = "105591";
    public static final String TIP_INVITE = "115182";
    public static final String DELETE = "108523";
    /**
     * This value begins with a letter, so Integer.parseInt("E100068") throws
     * NumberFormatException. Keys must be kept and compared as strings rather than converted to
     * numbers.
     */
    public static final String TIP_JOIN_ALLIANCE = "E100068";
    public static final String BTN_CHANGE_NAME = "101263";
    public static final String TIP_HORN = "104371";
    public static final String TIP_HORN_TEXT = "105331";
    public static final String AUDIO_SLIDE_TO_CANCEL = "132142";
    public static final String TIP_AUDIO = "132156";
    /**
     * BTN_CANCEL and BTN_CONFIRM hold word-like values ("cancel_btn_label" and "confirm") instead
     * of digits. A check that accepts only digit-string keys would reject these two, while a
     * string-keyed lookup handles both forms alike.
     */
    public static final String BTN_CANCEL = "cancel_btn_label";
    public static final String BTN_CONFIRM = "confirm";
    public static final String TIP_AUDIO_TOO_SHORT = "132159";
    public static final String TIP_AUDIO_TOO_LONG = "132160";
    /**
     * SAY_HELLO1 to SAY_HELLO4 are separate fields with consecutive values, "132122" to "132125".
     * Choosing one by a number needs an explicit mapping; for example, 3 maps to SAY_HELLO3, which
     * holds "132124". The fields are not an indexable array.
     */
    public static final String MENU_SAY_HELLO = "132121";
    public static final String SAY_HELLO1 = "132122";
    public static final String SAY_HELLO2 = "132123";
    public static final String SAY_HELLO3 = "132124";
    public static final String SAY_HELLO4 = "132125";
    public static final String MAIL_NAME_MESSAGE = "105384";
    public static final String TITLE_MAIL = "101205";
    public static final String TIP_NO_MAIL = "105385";
    public static final String TIP_NO_UNREAD_MAIL = "132176";
    public static final String TIP_DOWNLOADMORE = "105502";
    public static final String MENU_MARKASREAD = "132120";
    public static final String MENU_REWARD_ALL = "132222";
    public static final String MENU_CLEAR = "132247";
    public static final String TIP_MAIL_NOREWARD = "105387";
    public static final String TIP_REWARD_THESE_MAIL = "105388";
    public static final String MAIL_CONTENT_CASTLEMOVE = "105735";
    public static final String MAIL_CONTENT_WORLDBOSS = "137450";
    /**
     * These values have seven digits, as do NPC_NAME ("3000002") and MAIL_TITLE_3110118
     * ("3110118"). Code that pads, truncates or slices keys at a fixed width of six would damage
     * them.
     */
    public static final String MAIL_DELETE_NOTIFY_REWARD_OR_LOCK = "4100014";
    public static final String MAIL_DELETE_NOTIFY_LOCK = "4100013";
    public static final String MAIL_DELETE_NOTIFY_REWARD = "105512";
    public static final String MAIL_TABNAME_INVITE = "103738";
    public static final String MAIL_TABNAME_QUITALLIANCE = "103783";
    /**
     * The four attack and defence tab keys are declared fail-before-success for attack, but their
     * values run success first. ATKSUCESS is "115337", ATKFAIL "115338", DEFSUCESS "115339" and
     * DEFFAIL "115340", so the order of declaration says nothing about the order of values.
     */
    public static final String MAIL_TABNAME_ATKFAIL = "115338";
    public static final String MAIL_TABNAME_ATKSUCESS = "115337";
    public static final String MAIL_TABNAME_DEFFAIL = "115340";
    public static final String MAIL_TABNAME_DEFSUCESS = "115339";
    public static final String MAIL_TABNAME_ATKBANNERSUCCESS = "115540";
    public static final String MAIL_TABNAME_STUDIO = "103731";
    public static final String MAIL_TABNAME_DRAGON_TOWER = "169094";
    public static final String MAIL_TABNAME_MOD = "132000";
    public static final String MAIL_TABNAME_WORLDEXPLORE = "108675";
    public static final String MAIL_TABNAME_ATKBANNERFAILED = "115541";
    public static final String MAIL_TABNAME_DEFBANNERSUCCESS = "115542";
    public static final String MAIL_TABNAME_DEFBANNERFAILED = "115543";
    public static final String MAIL_TABNAME_ACTIVITYREPORT = "133053";
    public static final String MAIL_TABNAME_FIGHT = "105519";
    public static final String MAIL_TABNAME_NOTICE = "105569";
    public static final String MAIL_TITLE_CASTLEMOVE = "105734";
    public static final String MAIL_TITLE_GIFT = "101007";
    /**
     * MAIL_TITLE_WORLDBOSS and MAIL_TITLE_137451 both hold "137451". Because the two strings are
     * equal, a switch cannot list both as case labels without a duplicate-label compile error. A
     * map keyed by the value also keeps a single entry for the pair.
     */
    public static final String MAIL_TITLE_WORLDBOSS = "137451";
    public static final String MAIL_TITLE_EVENT = "105383";
    public static final String MAIL_TITLE_MYCASTLE = "108678";
    public static final String MAIL_TITLE_MYARMY = "102187";
    public static final String MAIL_TITLE_ATTACK = "105547";
    public static final String MAIL_TITLE_WOUNDED = "105550";
    public static final String MAIL_TITLE_RESOURCEHELP = "114121";
    public static final String MAIL_OCCUPY_SUCESS = "105537";
    public static final String MAIL_OCCUPY_POINT = "105538";
    public static final String MAIL_DETECT_SUCESS = "105527";
    public static final String MAIL_DETECT_INFO = "114101";
    public static final String MAIL_DELETE_COMFIRM = "105570";
    public static final String MAIL_DELETE_THESE_COMFIRM = "105374";
    public static final String MAIL_CLEAR_CHATROOM_COMFIRM = "105373";
    public static final String MAIL_NOMORE_DELETE = "105599";
    /**
     * In the MAIL_TITLE_ constants with a numeric suffix, the suffix repeats the value itself. For
     * example, MAIL_TITLE_111066 holds "111066", so searching for a value's digits finds the field
     * that carries it.
     */
    public static final String MAIL_TITLE_111066 = "111066";
    public static final String MAIL_INVITE_MOVECASTAL = "115295";
    public static final String MAIL_NEWPLAYER_MOVECASTAL = "114010";
    public static final String MAIL_BATTLE_TITLE = "138067";
    public static final String MAIL_BATTLE_INFO = "138068";
    public static final String MAIL_ALLIANCE_APPLY = "114012";
    public static final String MAIL_ALLIANCE_CASTLE = "115312";
    public static final String MAIL_ALLIANCE_REWARD = "133017";
    public static final String BTN_SEARCH = "113907";
    public static final String MAIL_TITLE_111079 = "111079";
    public static final String MAIL_TITLE_111080 = "111080";
    public static final String MAIL_TITLE_110120 = "110120";
    public static final String MAIL_TITLE_110121 = "110121";
    public static final String MAIL_TITLE_110119 = "110119";
    public static final String MAIL_TITLE_110014 = "110014";
    public static final String MAIL_TITLE_110081 = "110081";
    public static final String MAIL_TITLE_101019 = "101019";
    /**
     * MAIL_TITLE_3110118 is one of the seven-digit values. Its suffix matches its value like the
     * six-digit entries around it.
     */
    public static final String MAIL_TITLE_3110118 = "3110118";
    public static final String MAIL_TITLE_111506 = "111506";
    public static final String MAIL_TITLE_111504 = "111504";
    public static final String MAIL_TITLE_103786 = "103786";
    public static final String MAIL_TITLE_110100 = "110100";
    public static final String MAIL_TITLE_110172 = "110172";
    public static final String MAIL_TITLE_110167 = "110167";
    public static final String MAIL_TITLE_110191 = "110191";
    public static final String MAIL_TITLE_133270 = "133270";
    public static final String MAIL_TITLE_105750 = "105750";
    public static final String MAIL_TITLE_105720 = "105720";
    public static final String MAIL_TITLE_105742 = "105742";
    public static final String MAIL_TITLE_105722 = "105722";
    public static final String MAIL_TITLE_105757 = "105757";
    public static final String MAIL_TITLE_105759 = "105759";
    public static final String MAIL_TITLE_105771 = "105771";
    public static final String MAIL_TITLE_105705 = "105705";
    public static final String MAIL_TITLE_105703 = "105703";
    public static final String MAIL_TITLE_105704 = "105704";
    public static final String MAIL_TITLE_105702 = "105702";
    public static final String MAIL_TITLE_105701 = "105701";
    public static final String MAIL_TITLE_105700 = "105700";
    public static final String MAIL_TITLE_105714 = "105714";
    public static final String MAIL_TITLE_105707 = "105707";
    public static final String MAIL_TITLE_105706 = "105706";
    public static final String MAIL_TITLE_105523 = "105523";
    public static final String MAIL_TITLE_105524 = "105524";
    public static final String MAIL_TITLE_105578 = "105578";
    public static final String MAIL_TITLE_105579 = "105579";
    public static final String MAIL_TITLE_105583 = "105583";
    public static final String MAIL_TITLE_105582 = "105582";
    public static final String MAIL_TITLE_105581 = "105581";
    public static final String MAIL_TITLE_105580 = "105580";
    public static final String MAIL_TITLE_105535 = "105535";
    public static final String MAIL_TITLE_105305 = "105305";
    public static final String MAIL_TITLE_114000 = "114000";
    public static final String MAIL_TITLE_114002 = "114002";
    public static final String MAIL_TITLE_114005 = "114005";
    public static final String MAIL_TITLE_114006 = "114006";
    public static final String MAIL_TITLE_114008 = "114008";
    public static final String MAIL_TITLE_114014 = "114014";
    public static final String MAIL_TITLE_114020 = "114020";
    public static final String MAIL_TITLE_114022 = "114022";
    public static final String MAIL_TITLE_114102 = "114102";
    public static final String MAIL_TITLE_114111 = "114111";
    public static final String MAIL_TITLE_114144 = "114144";
    public static final String MAIL_TITLE_114124 = "114124";
    public static final String MAIL_TITLE_114116 = "114116";
    public static final String MAIL_TITLE_114128 = "114128";
    public static final String MAIL_TITLE_114117 = "114117";
    public static final String MAIL_TITLE_114025 = "114025";
    public static final String MAIL_TITLE_115496 = "115496";
    public static final String MAIL_TITLE_115493 = "115493";
    public static final String MAIL_TITLE_115494 = "115494";
    public static final String MAIL_TITLE_115464 = "115464";
    public static final String MAIL_TITLE_115544 = "115544";
    public static final String MAIL_TITLE_103758 = "103758";
    public static final String MAIL_TITLE_113905 = "113905";
    public static final String MAIL_TITLE_105068 = "105068";
    public static final String MAIL_TITLE_105069 = "105069";
    public static final String MAIL_TITLE_105019 = "105019";
    public static final String MAIL_TITLE_115429 = "115429";
    public static final String MAIL_TITLE_115476 = "115476";
    public static final String MAIL_TITLE_133100 = "133100";
    public static final String MAIL_TITLE_115399 = "115399";
    public static final String MAIL_TITLE_164542 = "164542";
    public static final String MAIL_TITLE_114016 = "114016";
    public static final String MAIL_TITLE_114115 = "114115";
    public static final String MAIL_TITLE_114135 = "114135";
    public static final String MAIL_TITLE_114019 = "114019";
    public static final String MAIL_TITLE_133026 = "133026";
    public static final String MAIL_TITLE_140183 = "140183";
    public static final String MAIL_TITLE_140181 = "140181";
    public static final String MAIL_TITLE_138099 = "138099";
    public static final String MAIL_TITLE_138065 = "138065";
    public static final String MAIL_TITLE_105567 = "105567";
    public static final String MAIL_TITLE_105117 = "105117";
    public static final String MAIL_TITLE_105118 = "105118";
    public static final String MAIL_TITLE_105732 = "105732";
    public static final String MAIL_TITLE_105730 = "105730";
    public static final String MAIL_TITLE_105728 = "105728";
    public static final String MAIL_TITLE_105727 = "105727";
    public static final String MAIL_TITLE_105726 = "105726";
    public static final String MAIL_TITLE_105729 = "105729";
    public static final String MAIL_TITLE_108896 = "108896";
    public static final String MAIL_TITLE_108554 = "108554";
    public static final String MAIL_TITLE_133062 = "133062";
    public static final String MAIL_TITLE_103691 = "103691";
    public static final String MAIL_TITLE_133083 = "133083";
    /**
     * The value of this field differs from the digits in its name.
     */
    public static final String MAIL_TITLE_105335 = "115335";
    public static final String MAIL_TITLE_115341 = "115341";
    public static final String MAIL_TITLE_137451 = "137451";
    public static final String MAIL_TITLE_137430 = "137430";
    public static final String MAIL_TITLE_137431 = "137431";
    public static final String MAIL_TITLE_137429 = "137429";
    public static final String MAIL_TITLE_137461 = "137461";
    public static final String MAIL_TITLE_137460 = "137460";
    public static final String MAIL_TITLE_101041 = "101041";
    public static final String MAIL_TITLE_101042 = "101042";
    public static final String MAIL_TITLE_101227 = "101227";
    public static final String MAIL_TITLE_103715 = "103715";
    public static final String MAIL_TITLE_164182 = "164182";
    public static final String MAIL_TITLE_132111 = "132111";
    public static final String INPUT_ALLIANCE_DIALOG = "134073";
    public static final String TIP_NO_ALLIANCE_SHARE = "115787";
    public static final String TIP_NEW_ALLIANCE_SHARE = "115884";
    public static final String DETAIL = "115885";
    public static final String ALLIANCE_SHARE = "115875";
    public static final String ALLIANCE_SHARE_HINT = "115886";
    public static final String NPC_NAME = "3000002";
    public static final String TEXT_NAME = "140047";
    public static final String TIP_ALLIANCE_TREASURE_WARN = "132216";
    public static final String TIP_NULL_FRIEND = "132217";
    public static final String TITLE_MY_FRIEND = "132210";
    public static final String BTN_FRIEND = "132106";
    public static final String TIP_LEVEL_CHAT_ROOM = "132181";
    public static final String BTN_LEVEL_CHAT_ROOM = "132180";
    public static final String TIP_ALLIANCE = "105564";
    /**
     * TIP_ALLIANCE_SKILL and TIP_ALLIANCE_HELP both hold "102528", so either name yields the same
     * entry. A switch on the value could not use both as case labels.
     */
    public static final String TIP_ALLIANCE_SKILL = "102528";
    public static final String TIP_ALLIANCE_HELP = "102528";
    public static final String MENU_ALLIANCE_HELP = "102530";
    public static final String MENU_ALLIANCE_TREASURE = "103059";
    public static final String TIP_ALLIANCE_TREASURE_DISABLE = "102531";
    public static final String TIP_ALLIANCE_TASK_SHARE_1 = "134054";
    public static final String TIP_ALLIANCE_TASK_SHARE_2 = "134055";
    public static final String BTN_CUSTOM_CHAT = "132206";
    public static final String BTN_CUSTOM_CHAT_ADD = "132207";
    public static final String BTN_CUSTOM_CHAT_ADD_TIP = "132208";
    public static final String CUSTOM_ADD_USER_TIP = "132209";
    public static final String CUSTOM_ADD_USER_TIP2 = "132215";
    public static final String CUSTOM_CHAT_ADD_TIP = "132223";
    public static final String TITLE_MY_CHATROOM = "132211";
    /**
     * The spelling in names such as TITLE_RANDOM_CAHTROOM, TIP_CONTETN_REPORTED and
     * TIP_REPORT_TRASNALTION is part of each identifier. References must use these names exactly
     * as written.
     */
    public static final String TITLE_RANDOM_CAHTROOM = "132282";
    public static final String BTN_DELETE = "115890";
    public static final String BTN_REPLY = "115891";
    public static final String BTN_LOVE = "115888";
    public static final String BTN_COMMENT = "115889";
    public static final String TIP_DELETE = "115898";
    public static final String TIP_DELETE_COMMENT = "132178";
    public static final String TIP_SAVE_FAILED = "115893";
    public static final String TIP_SAVE_SUCCESS = "115894";
    public static final String TIP_REPORT_HEADIMG_SUCCESS = "105781";
    public static final String TIP_REPORT_HEADIMG = "105778";
    public static final String TIP_HEADIMG_REPORTED = "105782";
    public static final String TIP_REPORT_TRANSLATION_SUCCESS = "105398";
    public static final String TIP_REPORT_TRASNALTION = "105397";
    public static final String TIP_TRANSLATION_REPORTED = "105399";
    public static final String TIP_TRANSLATING = "132237";
    public static final String TIP_REPORT_CONTENT_SUCCESS = "105394";
    public static final String TIP_REPORT_CONTENT = "105393";
    public static final String TIP_REPORT_CONTENT_INTERVAL = "132117";
    public static final String TIP_CHAT_RESTRICT = "132130";
    public static final String TIP_CONTETN_REPORTED = "105395";
    public static final String MENU_REPORT_CHAT_TRANSLATION = "105396";
    public static final String TIP_TRANSLATE_SETTING = "132246";
    public static final String TITLE_TRANSLATION_OPTIMIZATION = "105400";
    public static final String MENU_REPORT_HEADIMG = "105777";
    public static final String MENU_REPORT_PLAYER_CHAT = "105392";
    public static final String CHAT_RESTRICT_TIP = "132135";
    public static final String TIP_SHARE_LINK = "132297";
    public static final String TIP_SHARE_CORDINATE = "108808";
    public static final String BTN_LOCAL_CHATROOM = "132280";
    public static final String BTN_GLOBAL_CHATROOM = "132281";
    public static final String BTN_SET_LOCAL_CHATROOM = "132283";
    public static final String TIP_SET_LOCAL_CHATROOM = "132284";
    public static final String BTN_SET_GLOBAL_CHATROOM = "132285";
    public static final String TIP_REFRESH = "104932";
    public static final String TIP_RANDOM_ROOM_JOINING = "132293";
    public static final String TIP_RANDOM_ROOM_JOIN_FAILED = "132294";
    public static final String TIP_SET_GLOBAL_CHATROOM = "132286";
    public static final String TIP_RANDOM_CHAT_SETTING_TIP = "132369";
    public static final String TIP_RANDOM_DESTORY = "132296";
    public static final String TIP_SYS_MSG_NULL = "132295";
    /**
     * These error-code keys carry a code in their name that is mostly not their value. Of these
     * six, only TIP_CHAT_ERROR_CODE_114104 holds its own suffix, "114104". The others map
     * elsewhere: TIP_CHAT_ERROR_CODE_105201 holds "132372", while LINK_CHAT_ERROR_CODE_105201
     * holds "132374". One code therefore has a TIP key and a LINK key with different values.
     */
    public static final String LINK_CHAT_ERROR_CODE_E100195 = "132376";
    /**
     * Unlike E100195 and 105201, the code E100196 has only a TIP key here, holding "132377", and
     * no LINK counterpart.
     */
    public static final String TIP_CHAT_ERROR_CODE_E100196 = "132377";
    public static final String TIP_CHAT_ERROR_CODE_114104 = "114104";
    public static final String LINK_CHAT_ERROR_CODE_105201 = "132374";
    public static final String TIP_CHAT_ERROR_CODE_105201 = "132372";
    public static final String TIP_CHAT_ERROR_CODE_E100195 = "132375";

    public static final String BTN_TEXT_ABORT = "132200";
    public static final String BTN_TEXT_KEEPON = "132201";
    public static final String TIP_ABORT_EDIT = "132199";
    public static final String BTN_TEXT_KNOW = "101189";
    public static final String BTN_TEXT_GOTO_SETTING = "132132";
    public static final String BTN_GO_TO_SEE = "118006";

    public static final String PERMISSION_REQUEST_WRITE_SD_CARD = "132133";
    public static final String PERMISSION_REQUEST_RECORD_VOICE = "132147";
    public static final String BTN_ABORT_LOVE = "132177";
    public static final String TIP_DRAGON_CHAT = "132134";

    public static final String CHANNEL_NAME_RECYCLEBIN = "132202";
    public static final String TIP_RECYCLE_TIME = "132204";
    public static final String TIP_RECYCLE_TIME_2 = "132232";
    public static final String TIP_RECYCLE_CHANNEL = "132203";
    public static final String TIP_DRAFT = "132205";
    public static final String TIP_PLAY_BY_RECEIVER = "132173";
    public static final String MENU_SWITCH_TO_RECEIVER = "132171";
    public static final String MENU_SWITCH_TO_SPEAKER = "132172";
    public static final String TIP_PLAY_BY_SPEAKER = "132174";
    public static final String TIP_STEAL_FAILED = "146391";
    public static final String TIP_DETETCT_DISABLE = "132175";
    public static final String TIP_LOADING = "114110";
    public static final String TIP_LUCK_WHEEL = "111136";
    public static final String MSG_VERSION_NO_SUPPORT = "105110";

    public static final String TIP_AUDIO_USE = "132224";
    public static final String WRITE_MAIL_RECIEVER = "105505";
    public static final String WRITE_MAIL_CONTENT = "105504";

    public static final String TITILE_ORIGINAL_COUNTRY = "132230";
    public static final String BTN_COUNTRY = "105300";
    public static final String TIP_GOUNTRY = "132225";
    public static final String MENU_INVITE = "108584";

    public static final String TIP_MOVE_TO_TRASH = "132231";

    public static final String BTN_JOIN_NOW = "115068";
    public static final String TITLE_JOIN_ALLIANCE = "133006";
    public static final String MSG_ALLIANCE_JOIN = "115188";
    public static final String TIP_JOIN_ALLIANCE_TITLE = "115572";
    /**
     * The four numbered TIP_FIRST_JOIN_ALLIANCE keys run consecutively from "115573" to "115576".
     * As with SAY_HELLO, picking one by its number needs an explicit mapping, for example 2 to
     * "115574".
     */
    public static final String TIP_FIRST_JOIN_ALLIANCE_1 = "115573";
    public static final String TIP_FIRST_JOIN_ALLIANCE_2 = "115574";
    public static final String TIP_FIRST_JOIN_ALLIANCE_3 = "115575";
    public static final String TIP_FIRST_JOIN_ALLIANCE_4 = "115576";
    public static final String TITLE_CHALLENGE_FAILED = "169121";
    /**
     * TITLE_CHALLENGE_SUCESS ("169120") is one below TITLE_CHALLENGE_FAILED ("169121"), although
     * it is declared after it.
     */
    public static final String TITLE_CHALLENGE_SUCESS = "169120";
    public static final String BATTLE_FIELD_ANCIENT = "138000";
    public static final String BATTLE_FIELD_KINGDOM = "132228";
    public static final String BATTLE_FIELD_DRAGON = "132229";
    public static final String BATTLE_FIELD = "138039";
    public static final String BTN_BATTLE_FIELD_ADD_TIP = "132227";
    public static final String BTN_ALLIANCE = "105602";

    public static final String PERMISSION_REQUEST_PNP_TO_ALBUM = "132185";
    public static final String PERMISSION_REQUEST_PNP_TO_ALBUM2 = "132188";
    public static final String PERMISSION_REQUEST_RECORD_VIDEO = "132170";

    public static final String TIP_SYSTEM = "115181";
    public static final String TIP_ADDALLIANCE_COIN = "115169";
    public static final String TIP_ADDALLIANCE_REWARD = "115168";
    public static final String TIP_ADDALLIANCE_REWARD_SENDBYMAIL = "115170";
    public static final String MENU_BATTLEREPORT = "115281";
    public static final String TIP_BATTLEREPORT = "115282";
    public static final String TIP_ATT_DRAW = "115283";
    public static final String TIP_ATT_FAILED = "115278";
    public static final String TIP_ALLIANCE_TREASURE_SHARE = "102519";
    public static final String MENU_DETECTREPORT = "105522";
    public static final String TIP_ATT_SUCSESS = "115277";
    public static final String TIP_ATTED_SUCCESS = "115279";
    public static final String TIP_ATTED_FAILED = "115280";
    public static final String TIP_ATTED_DRAW = "115284";
    /**
     * The four outcome keys are declared attack-first, but the defence keys hold the lower values.
     * TIP_DEF_SUCCESS is "140219", TIP_DEF_FAILED "140220", TIP_ATK_SUCCESS "140221" and
     * TIP_ATK_FAILED "140222".
     */
    public static final String TIP_ATK_SUCCESS = "140221";
    public static final String TIP_ATK_FAILED = "140222";
    public static final String TIP_DEF_SUCCESS = "140219";
    public static final String TIP_DEF_FAILED = "140220";
    public static final String TIP_EQUIP_SHARE = "111660";

    /**
     * The palace and catapult keys alternate in value from "105708" to "105713": detect palace,
     * detect catapult, occupy palace, occupy catapult, then the two occupy-success keys.
     */
    public static final String MAIL_DETECT_PALACE = "105708";
    public static final String MAIL_DETECT_CATAPULT = "105709";
    public static final String MAIL_OCCUPY_PALACE = "105710";
    public static final String MAIL_OCCUPY_CATAPULT = "105711";
    public static final String MAIL_OCCUPY_PALACE_SUCESS = "105712";
    public static final String MAIL_OCCUPY_CATAPULT_SUCESS = "105713";
    /**
     * MAIL_BANNER holds "115534", the same value as POINT_TYPE_NAME_tile_banner below. Both names
     * resolve to one entry, and they cannot both be case labels in one switch.
     */
    public static final String MAIL_BANNER = "115534";
    public static final String MAIL_NAME_DRIFTING_BOTTLE = "111889";
    public static final String MAIL_NAME_RESOURCE = "105516";
    public static final String MAIL_ENEMY_KILL = "105718";

    public static final String MAIL_DETECT_BANNER_SUCESS = "115539";
    public static final String MAIL_DETECT_CASTLE_SUCESS = "115356";

    /**
     * BANNER_TITLE and TIP_SHOT_2 share "164278", while TIP_SHOT holds a different value,
     * "164174". The _2 suffix therefore does not mean the two TIP_SHOT keys are adjacent in value.
     */
    public static final String BANNER_TITLE = "164278";
    public static final String TIP_SHOT = "164174";
    public static final String TIP_SHOT_2 = "164278";

    /**
     * The POINT_TYPE_NAME_ suffixes keep mixed case and underscores (allianceArea, tile_banner,
     * Armory). Java identifiers are case-sensitive, so POINT_TYPE_NAME_Armory and
     * POINT_TYPE_NAME_ARMORY would be different names.
     */
    public static final String POINT_TYPE_NAME_allianceArea = "115357";
    public static final String POINT_TYPE_NAME_tile_banner = "115534";

    /**
     * The nine POINT_TYPE_NAME_ keys in this and the next two groups cover the consecutive values
     * "140082" to "140090", declared out of value order. Crystal is "140082", Armory "140083",
     * TrainingField "140084", MedicalTower "140085" and SupplyPoint "140086". BessingTower is
     * "140087", TransferPoint "140088", Barracks "140089" and DragonTower "140090".
     */
    public static final String POINT_TYPE_NAME_Armory = "140083";
    public static final String POINT_TYPE_NAME_Crystal = "140082";
    public static final String POINT_TYPE_NAME_TrainingField = "140084";


    public static final String POINT_TYPE_NAME_TransferPoint = "140088";
    public static final String POINT_TYPE_NAME_DragonTower = "140090";
    public static final String POINT_TYPE_NAME_SupplyPoint = "140086";

    public static final String POINT_TYPE_NAME_Barracks = "140089";
    public static final String POINT_TYPE_NAME_BessingTower = "140087";
    public static final String POINT_TYPE_NAME_MedicalTower = "140085";

    /**
     * In value order these run TIME_MIN "105590", TIME_HOUR "105591", TIME_DAY "105592" and
     * TIME_BEFORE "105593", the reverse of how TIME_BEFORE is placed. Code that builds an
     * elapsed-time phrase must pick each unit key by name, not by position.
     */
    public static final String TIME_BEFORE = "105593";
    public static final String TIME_MIN = "105590";
    /**
     * TIME_HOUR carries the same value as TIP_TIME declared earlier. Editing either value changes
     * which entry the other name shares.
     */
    public static final String TIME_HOUR = "105591";
    public static final String TIME_DAY = "105592";

    public static final String VIP_INFO = "103001";
    public static final String SVIP_INFO = "103076";

    public static final String ANOTHER_LOGIN = "105283";

    //排行榜语言
    public static final String TITLE_RANK1 = "115100";
    /**
     * TITLE_RANK1 to TITLE_RANK5 hold "115100" to "115104", so rank n maps to the value 115099 +
     * n; for example, TITLE_RANK4 holds "115103". They are separate fields, so selecting one from
     * a rank number needs an explicit switch or array built from these constants.
     */
    public static final String TITLE_RANK2 = "115101";
    public static final String TITLE_RANK3 = "115102";
    public static final String TITLE_RANK4 = "115103";
    public static final String TITLE_RANK5 = "115104";
    /**
     * Declared after the rank keys, this field holds "115335", the same value as an earlier
     * MAIL_TITLE_ constant. Both names reach one entry, and they cannot both be case labels in a
     * single switch.
     */
    public static final String MAIL_TITLE_115335 = "115335";
    //报告
    public static final String TITLE_REPORT = "105568";

}
