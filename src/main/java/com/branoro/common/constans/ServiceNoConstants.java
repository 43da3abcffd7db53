/*
 * Holds fixed identifiers, id prefixes, a cookie name, and mail parameter keys and action codes.
 */
package com.branoro.common.constans;

@SuppressWarnings("ALL")
public class ServiceNoConstants {

    /**
     * Set to Integer.MAX_VALUE, so in effect there is no limit; adding even 1 overflows to a
     * negative number.
     */
    public final static int MX_GROUP_INVITE_SIZE = Integer.MAX_VALUE;

    public final static String IDENTIFIER_MAIL = "com.branoro.mail";

    public final static String IDENTIFIER_TODO = "com.branoro.mip.todo";

    public final static String IDENTIFIER_SCHEDULE = "com.branoro.mip.schedule";

    public final static String PREFIX_ADMIN = "admin";

    /**
     * Starts with PREFIX_ADMIN, so a startsWith check for admin also matches admin==; test the
     * longer prefix first.
     */
    public final static String PREFIX_ADMIN_ = "admin==";
    
    public final static String PREFIX_SER_NO = "ser_no_";

    public final static String PREFIX_SERVICR_NO = "service_no==";

    public final static String PREFIX_NOTICE = "notice==";

    public static final String MIAL_COOKIE_KEY = "midea_sso_token";

    public static final String MAIL_ACTION = "action";
    public static final String MAIL_FROM = "from";
    public static final String MAIL_TO = "to";
    /**
     * Action codes are strings, so compare them with equals, not as numbers.
     */
    public static final String MAIL_ACTION_HOME = "0";
    public static final String MAIL_ACTION_DETAIL = "1";
    public static final String MAIL_ACTION_WRITE_TO = "2";
    public static final String MAIL_DETAIL = "mc_id";


}
