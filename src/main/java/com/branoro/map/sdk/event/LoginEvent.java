/*
 * Carries the outcome of signing in, Success or Fail with an optional message, to other processes;
 * CREATOR rebuilds it from the JSON string AidlBroadcastEvent writes to the Parcel, so every field
 * must survive Gson.
 */
package com.branoro.map.sdk.event;

/**
 * Signing in to the MAM service ended.
 */
public class LoginEvent extends AidlBroadcastEvent {
    public static final Creator<LoginEvent> CREATOR = creator(LoginEvent.class);

    public MdEvent.Status status;
    public String message;

    public LoginEvent(MdEvent.Status status) {
        this.status = status;
    }

    public LoginEvent(MdEvent.Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public MdEvent.Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public void setMsg(String message) {
        this.message = message;
    }
}
