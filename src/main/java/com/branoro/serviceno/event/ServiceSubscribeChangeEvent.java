package com.branoro.serviceno.event;

/** A service account was subscribed, unsubscribed or the list was reloaded. */
public class ServiceSubscribeChangeEvent {
    public enum Action {ADD, DELETE, REFRESH}

    private final Action action;
    /** Whether an open chat of the unsubscribed account closes. */
    public boolean needChatFinish = true;
    private String serviceId;

    public ServiceSubscribeChangeEvent(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
