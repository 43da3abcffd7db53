/*
 * Immutable event with public final fields: the stored push, its service account, and the
 * account's sid, title and icon passed separately. All are set once in the constructor and never
 * changed.
 */
package com.branoro.serviceno.event;

import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServicePushInfo;

/** Pushes of a service account were stored. */
public class ServiceSavePushEvent {
    public final ServicePushInfo pushInfo;
    public final ServiceInfo serviceInfo;
    public final String sid;
    public final String title;
    public final String icon;

    public ServiceSavePushEvent(ServicePushInfo pushInfo, ServiceInfo serviceInfo, String sid, String title, String icon) {
        this.pushInfo = pushInfo;
        this.serviceInfo = serviceInfo;
        this.sid = sid;
        this.title = title;
        this.icon = icon;
    }
}
