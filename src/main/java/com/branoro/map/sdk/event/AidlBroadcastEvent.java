package com.branoro.map.sdk.event;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * An event also handed to the app's other processes; it remembers the process it was raised in.
 */
public abstract class AidlBroadcastEvent implements Parcelable {
    public String eventProcess = Application.getProcessName();

    public AidlBroadcastEvent() {
    }

    /** Reads what writeToParcel wrote (the event as JSON); a subclass reads its own fields after it. */
    protected AidlBroadcastEvent(Parcel in) {
        eventProcess = com.google.gson.JsonParser.parseString(in.readString()).getAsJsonObject().get("eventProcess").getAsString();
    }

    public String getEventProcess() {
        return eventProcess;
    }

    public boolean fromSameProcess() {
        return TextUtils.equals(eventProcess, Application.getProcessName());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * Reads an event of the type back as writeToParcel wrote it.
     */
    public static <T> Creator<T> creator(Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return new Gson().fromJson(source.readString(), type);
            }

            @Override
            public T[] newArray(int size) {
                return (T[]) java.lang.reflect.Array.newInstance(type, size);
            }
        };
    }
}
