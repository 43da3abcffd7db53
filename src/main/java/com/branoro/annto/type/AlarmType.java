package com.branoro.annto.type;

/**
 * Kinds of the repeating alarms of AnntoService: MAIN refreshes the location and the online
 * state, TRACK_ORDER saves the position of one order.
 */
public enum AlarmType {
    MAIN, TRACK_ORDER
}
