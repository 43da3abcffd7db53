package com.branoro.serviceno.rest;

import com.drarezo.base.BaseApplication;
import com.drarezo.http.rx.McObserver;

/** Observer of a service-account request, reporting through the application's context. */
public abstract class SNRestObserver<T> extends McObserver<T> {
    public SNRestObserver() {
        super(BaseApplication.getInstance());
    }
}
