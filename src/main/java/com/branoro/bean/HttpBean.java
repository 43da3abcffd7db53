package com.branoro.bean;

import com.branoro.rest.MdRestClient;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;

/**
 * Holds the REST client of the older screens.
 */
@EBean(scope = EBean.Scope.Singleton)
public class HttpBean {

    @RestService
    MdRestClient mdRestClient;

    public MdRestClient getMdRestClient() {
        return mdRestClient;
    }
}
