package com.branoro.bean;

import android.content.Context;

import com.lannonix.unicorn.RooyeeApplication;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Base of the older generation's beans: the application and the context they were built with;
 * after its fields are set, the bean's @Inject members are filled from the application's graph.
 */
@EBean
public class BaseBean {

    @App
    protected RooyeeApplication application;

    @RootContext
    protected Context context;

    @Inject
    protected EventBus eventBus;

    @AfterInject
    protected void afterInject() {
        application.inject(this);
    }
}
