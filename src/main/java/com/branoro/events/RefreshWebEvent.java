/*
 * Parcelable event with no fields of its own. The Parcel constructor passes the stream to
 * AidlBroadcastEvent, and CREATOR rebuilds instances through it, so the event can be unparcelled
 * across processes.
 */
package com.branoro.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.event.AidlBroadcastEvent;

/**
 * Asks the web pages in every process to reload.
 */
public class RefreshWebEvent extends AidlBroadcastEvent {

    public RefreshWebEvent() {
    }

    public RefreshWebEvent(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        // Returns zero because there are no file descriptors in the parcel.
        return 0;
    }

    /**
     * Android looks up this static CREATOR when unparcelling. It must remain public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<RefreshWebEvent> CREATOR = new Parcelable.Creator<RefreshWebEvent>() {
        @Override
        public RefreshWebEvent createFromParcel(Parcel source) {
            return new RefreshWebEvent(source);
        }

        @Override
        public RefreshWebEvent[] newArray(int size) {
            return new RefreshWebEvent[size];
        }
    };
}
