/*
 * Telemetry event with topic h5_action that carries the micro-app's identifier, widget name and
 * widget version and a new-user flag. It is built only through its Builder, which sets the action
 * type in its constructor. Its setters return the subclass Builder, so they chain with the shared
 * ones in any order.
 */
package com.drarezo.mop.api.model;

/**
 * Event of an H5 micro-app.
 */
public class H5ActionMsg extends AbsActionMsg {
    private String identifier;
    private String widgetName;
    private String widgetVersion;
    private boolean newUser;

    private H5ActionMsg() {
        super("h5_action");
    }

    public static class Builder extends AbsActionMsg.Builder<H5ActionMsg, Builder> {
        public Builder(String actionType) {
            super(new H5ActionMsg());
            withActionType(actionType);
        }

        public Builder withIdentifier(String identifier) {
            msg.identifier = identifier;
            return this;
        }

        public Builder withWidgetName(String widgetName) {
            msg.widgetName = widgetName;
            return this;
        }

        public Builder withWidgetVersion(String widgetVersion) {
            msg.widgetVersion = widgetVersion;
            return this;
        }

        /**
         * Despite its getter-like name, this sets the flag and returns the builder for chaining.
         */
        public Builder isNewUser(boolean newUser) {
            msg.newUser = newUser;
            return this;
        }
    }
}
