/*
 * Keeps one process-wide LMCoverBean, which builds the LMCoverRxRestClient for the red-packet
 * cover server on first use and caches it. Callers go through getInstance and then getRestClient.
 */
package com.branoro.luckymoney.bean;

import android.content.Context;

import com.drarezo.util.BuildConfigHelper;
import com.branoro.luckymoney.rest.LMCoverRxRestClient;

import app.eventbus.network.service.ServiceBuilder;

/** REST client of the red-packet cover server. */
public class LMCoverBean {
    private static LMCoverBean instance;
    private LMCoverRxRestClient restClient;

    /**
     * Lazy singleton, synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized LMCoverBean getInstance(Context context) {
        if (instance == null) {
            instance = new LMCoverBean();
        }
        return instance;
    }

    /**
     * Builds the client once, against the base address from BuildConfigHelper.lmApi(), and returns
     * the same client on every later call.
     */
    public synchronized LMCoverRxRestClient getRestClient() {
        if (restClient == null) {
            restClient = new ServiceBuilder.Builder().baseUrl(BuildConfigHelper.lmApi()).create(LMCoverRxRestClient.class);
        }
        return restClient;
    }
}
