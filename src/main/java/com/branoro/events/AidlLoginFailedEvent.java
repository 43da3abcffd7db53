/*
 * Parcelable event with no fields of its own. Parcel reading is left to AidlBroadcastEvent through
 * the Parcel constructor, and CREATOR uses that constructor, so instances can be rebuilt in
 * another process.
 */
package com.branoro.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.event.AidlBroadcastEvent;

/**
 * Posted when the login fails, and sent on to the web processes.
 */
public class AidlLoginFailedEvent extends AidlBroadcastEvent {

    public AidlLoginFailedEvent() {
    }

    public AidlLoginFailedEvent(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        // Returns zero because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR to unparcel the type. It must stay public, static and
     * named exactly CREATOR.
     */
    public static final Parcelable.Creator<AidlLoginFailedEvent> CREATOR = new Parcelable.Creator<AidlLoginFailedEvent>() {
        @Override
        public AidlLoginFailedEvent createFromParcel(Parcel source) {
            return new AidlLoginFailedEvent(source);
        }

        @Override
        public AidlLoginFailedEvent[] newArray(int size) {
            return new AidlLoginFailedEvent[size];
        }
    };
}
