/*
 * Holds the string keys under which values are put into intents and read back, plus an action name
 * and command values used to drive an XMPP service. A value arrives only if the sender and the
 * receiver use the same key, and IntentConstants inherits all of these keys.
 */
package com.branoro.common.constans;

@SuppressWarnings("ALL")
public class IntentExtra {

    public static final String EXTRA_JID = "jid";
    public static final String EXTRA_FILES = "files";
    public static final String EXTRA_GIDS = "gids";
    public static final String EXTRA_WIDS = "wids";
    public static final String EXTRA_JIDS = "jids";
    public static final String EXTRA_NAME = "name";
    /**
     * Same text as INTENT_EXTRA_XMPP_SERVICE_USER, and EXTRA_PASSWORD and EXTRA_DOMAIN likewise
     * match their XMPP counterparts, so either name reads the same entry and setting both on one
     * intent keeps only the last value.
     */
    public static final String EXTRA_USER = "user";
    public static final String EXTRA_PASSWORD = "password";
    public static final String EXTRA_MODULE = "module";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_VCARD = "VCard";
    public static final String EXTRA_SESSION = "session";
    /**
     * The field name and the key differ: the key stored is index.
     */
    public static final String EXTRA_TRAN_INDEX = "index";
    public static final String EXTRA_CATEGORY = "category";
    public static final String EXTRA_ISSINGLE = "isSingle";
    public static final String EXTRA_ISCHOONSE = "isChoonse";
    public static final String EXTRA_ISSHARE = "isShare";
    public static final String EXTRA_GALLERY = "gallery";
    public static final String EXTRA_MESSAGE_INFO = "message_info";
    public static final String EXTRA_ORIGINAL = "original";
    public static final String EXTRA_DOMAIN = "domain";
    /**
     * Here the key text equals the constant name itself.
     */
    public static final String EXTRA_CHOOSE_RESULT = "EXTRA_CHOOSE_RESULT";
    public static final String EXTRA_CHOOSE_USER = "EXTRA_CHOOSE_USER";
    public static final String EXTRA_DEPARTMENT = "Department";
    public static final String EXTRA_WIGET_INFO = "widgetInfo";
    public static final String EXTRA_RECHANGE_VALUE = "rechange_value";
    public static final String EXTRA_CHANGE_DETAIL_DATA_VALUE = "change_datail_data";
    public static final String EXTRA_IS_CHANGE = "isChange";
    public static final String EXTRA_INVITE_ID = "inviteId";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_FROM_MESSAGEID = "messageId";
    public static final String EXTRA_FROM_COMMON_PLUGING = "EXTRA_FROM_COMMON_PLUGING";
    /**
     * The key is used exactly as written, contact_search_ype, and readers must match that
     * spelling.
     */
    public static final String EXTRA_CONTACT_SEARCH_TYPE = "contact_search_ype";
    public static final String EXTRA_PROGRESS = "progress";

    public static final String EXTRA_FROM_NOTIFY = "isFromNotify";
    public static final String EXTRA_MMP_MODIFY_PWD = "mmp_modify_pwd";

    public static final String SCAN_RESULT = "SCAN_RESULT";
    public static final String SCAN_RESULT_TYPE = "SCAN_RESULT_TYPE";

    public static final String EXTRA_IS_SUCCESSED = "is_successed";

    public static final String EXTRA_IDENTIFIER = "identifier";

    /**
     * An action name rather than an extra key; the action extra below then picks one command,
     * login, logout or restart.
     */
    public static final String INTENT_ACTION_XMPP_SERVICE = "XMPP_SERVICE";

    /**
     * Key whose value selects the service command; its text, action, is also the value of
     * ServiceNoConstants.MAIL_ACTION.
     */
    public final static String INTENT_EXTRA_XMPP_SERVICE_ACTION = "action";

    public final static String INTENT_EXTRA_XMPP_SERVICE_ACTION_LOGIN = "login";

    public final static String INTENT_EXTRA_XMPP_SERVICE_ACTION_LOGOUT = "logout";

    public final static String INTENT_EXTRA_XMPP_SERVICE_ACTION_RESTART = "restart";

    public final static String INTENT_EXTRA_XMPP_SERVICE_USER = "user";

    public final static String INTENT_EXTRA_XMPP_SERVICE_PASSWORD = "password";

    public final static String INTENT_EXTRA_XMPP_SERVICE_DOMAIN = "domain";

    public final static String INTENT_EXTRA_STATISTIC_FRAGMENT_POSITION = "intent_extra_statistic_fragment_position";

    public static final String EXTRA_IS_CREATE_USER = "isCreateUser";


}
