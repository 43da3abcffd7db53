package com.branoro.serviceno.event;

import com.branoro.serviceno.info.ServicePushInfo;

/** A push of a service account arrived. */
public class ServiceRecPushEvent {
    public final String sid;
    public final ServicePushInfo pushInfo;

    public ServiceRecPushEvent(String sid, ServicePushInfo pushInfo) {
        this.sid = sid;
        this.pushInfo = pushInfo;
    }
}
