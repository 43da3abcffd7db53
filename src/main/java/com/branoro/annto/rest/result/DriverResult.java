package com.branoro.annto.rest.result;

/**
 * The driver record of getdriverjson, read by Gson from its JSON fields.
 */
public class DriverResult {
    private String driver_id;
    private String driver_name;
    private int identify_status;

    public String getDriver_id() {
        return driver_id;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setIdentify_status(int identify_status) {
        this.identify_status = identify_status;
    }
}
