/*
 * Telemetry event with topic app_action that adds a new-user flag and a duration to the common
 * fields. It can only be made through its Builder, which takes the action type in its constructor.
 */
package com.drarezo.mop.api.model;

/**
 * App-level event: install, update, login, logout, foreground, background.
 */
public class AppActionMsg extends AbsActionMsg {
    private boolean newUser;
    /**
     * Stays 0 unless withDuration is called; no unit is fixed here.
     */
    private long duration;

    private AppActionMsg() {
        super("app_action");
    }

    public static class Builder extends AbsActionMsg.Builder<AppActionMsg, Builder> {
        public Builder(String actionType) {
            super(new AppActionMsg());
            withActionType(actionType);
        }

        public Builder withNewUser(boolean newUser) {
            msg.newUser = newUser;
            return this;
        }

        public Builder withDuration(long duration) {
            msg.duration = duration;
            return this;
        }
    }
}
