package com.branoro;

/**
 * Login and lock state, kept as mutable statics shared across the app for the life of the process.
 */
public class AppStatus {

	public static boolean USERLOGIN = false;
	public static String USERID="";
	public static boolean CHECK_LOCK = false;
	public static boolean IS_LOCK = false;
}
