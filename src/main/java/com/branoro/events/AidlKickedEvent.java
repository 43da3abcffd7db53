/*
 * Parcelable event with no fields of its own. The Parcel constructor hands the stream to
 * AidlBroadcastEvent, and CREATOR rebuilds instances through that constructor, so the event can be
 * unparcelled in another process.
 */
package com.branoro.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.map.sdk.event.AidlBroadcastEvent;

/**
 * Posted when the account is kicked off, and sent on to the web processes.
 */
public class AidlKickedEvent extends AidlBroadcastEvent {

    public AidlKickedEvent() {
    }

    public AidlKickedEvent(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        // Returns zero because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR to unparcel the type. It must stay public, static and
     * named exactly CREATOR.
     */
    public static final Parcelable.Creator<AidlKickedEvent> CREATOR = new Parcelable.Creator<AidlKickedEvent>() {
        @Override
        public AidlKickedEvent createFromParcel(Parcel source) {
            return new AidlKickedEvent(source);
        }

        @Override
        public AidlKickedEvent[] newArray(int size) {
            return new AidlKickedEvent[size];
        }
    };
}
