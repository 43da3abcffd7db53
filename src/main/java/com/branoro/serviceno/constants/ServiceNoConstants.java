package com.branoro.serviceno.constants;

/** The IM session of a service account: its sid is the service id behind the "service_no_" prefix. */
public class ServiceNoConstants {
    public static final String SESSION_SID_PREFIX = "service_no_";

    public static String getSessionSid(String sid) {
        return SESSION_SID_PREFIX + sid;
    }
}
