/*
 * Telemetry event with topic user_custom_action that adds an identifier, a widget name and a
 * duration. Unlike the other builders, its Builder takes no action type, so callers set one
 * through withActionType.
 */
package com.drarezo.mop.api.model;

/**
 * Event defined by a feature (topic "user_custom_action").
 */
public class CustomActionMsg extends AbsActionMsg {
    private String identifier;
    /**
     * The field name sets the JSON key, so Gson writes widget_name here but widgetName for
     * H5ActionMsg.
     */
    private String widget_name;
    private long duration;

    private CustomActionMsg() {
        super("user_custom_action");
    }

    public static class Builder extends AbsActionMsg.Builder<CustomActionMsg, Builder> {
        public Builder() {
            super(new CustomActionMsg());
        }

        public Builder withIdentifier(String identifier) {
            msg.identifier = identifier;
            return this;
        }

        public Builder withWidget_name(String widgetName) {
            msg.widget_name = widgetName;
            return this;
        }

        public Builder withDuration(long duration) {
            msg.duration = duration;
            return this;
        }
    }
}
