package com.branoro.map.sdk.rest.result;

/**
 * An order to erase this device's data.
 */
public class DataEraseInfo {
    public String id;

    public String getId() {
        return id;
    }
}
