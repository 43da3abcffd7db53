package com.branoro.annto.rest.result;

/**
 * One order of getorderinfojson, read by Gson from its JSON fields. timing_hour is the tracking
 * period in minutes.
 */
public class OrderInfoResult {
    private String sp_assign_id;
    private double timing_hour;

    public String getSp_assign_id() {
        return sp_assign_id;
    }

    public double getTiming_hour() {
        return timing_hour;
    }
}
