package com.branoro.events;

/**
 * Posted when the aid session of aidType (1 group, 2 service number) is removed.
 */
public class AidSessionRemoveEvent {
    private int aidType;

    public AidSessionRemoveEvent(int aidType) {
        this.aidType = aidType;
    }

    public int getAidType() {
        return aidType;
    }
}
