package com.branoro.annto.rest.result;

/**
 * Answer of saveonway for one order: whether its position may still be saved.
 */
public class SaveOnWayResult {
    private String sp_assign_id;
    private boolean can_save_onway;

    public String getSp_assign_id() {
        return sp_assign_id;
    }

    public boolean canSaveOnWay() {
        return can_save_onway;
    }
}
