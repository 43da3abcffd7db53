/*
 * Process-wide holder for the red-packet module. It keeps the application context, builds the
 * red-packet server's REST client lazily, and maps server status codes to string resources. It
 * also turns request objects into sorted string forms, reads the pay-flow switch and opens the
 * wallet over the top activity. The first getInstance call fixes the context; later calls return
 * the same object whatever context they pass.
 */
package com.branoro.luckymoney.bean;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.drarezo.log.MLog;
import com.drarezo.util.BuildConfigHelper;
import com.branoro.luckymoney.R;
import com.branoro.luckymoney.rest.LMRxRestClient;
import com.branoro.wallet.PayResult;
import com.branoro.wallet.WalletActionCallback;
import com.branoro.wallet.WalletSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import app.eventbus.common.AppManager;
import app.eventbus.network.service.ServiceBuilder;

/**
 * The red-packet module's shared state: the REST client of the red-packet server, its status
 * messages, the form of a request and which pay flow is in use (setting mc.lm.newpay).
 */
public class LMBean {
    private static LMBean instance;
    private final Context context;
    private LMRxRestClient restClient;
    private final Map<Integer, String> statusCodeMap = new HashMap<>();

    private LMBean(Context context) {
        // Keeps the application context, so an activity passed in is not retained by the
        // singleton.
        this.context = context.getApplicationContext();
        // Some codes share a message: 10 and 40001 map to one string, and 13 and 16 to another.
        statusCodeMap.put(10, this.context.getString(R.string.lm_grab_fail));
        statusCodeMap.put(13, this.context.getString(R.string.lm_received_out));
        statusCodeMap.put(16, this.context.getString(R.string.lm_received_out));
        statusCodeMap.put(17, this.context.getString(R.string.lm_has_expired));
        statusCodeMap.put(20, this.context.getString(R.string.lm_generate_fail));
        statusCodeMap.put(21, this.context.getString(R.string.lm_error_min));
        statusCodeMap.put(40001, this.context.getString(R.string.lm_grab_fail));
    }

    public static synchronized LMBean getInstance(Context context) {
        if (instance == null) {
            instance = new LMBean(context);
        }
        return instance;
    }

    public synchronized LMRxRestClient getRestClient() {
        if (restClient == null) {
            // Built on first use against BuildConfigHelper.lmApi() and reused after that;
            // synchronized so that two threads cannot build two clients.
            restClient = new ServiceBuilder.Builder().baseUrl(BuildConfigHelper.lmApi()).create(LMRxRestClient.class);
        }
        return restClient;
    }

    public Map<Integer, String> getStatusCodeMap() {
        // Returns the live map, not a copy.
        return statusCodeMap;
    }

    /** The request's fields as the form the server reads, in name order; unset fields are left out. */
    public TreeMap<String, String> createTreeMap(Object request) {
        TreeMap<String, String> map = new TreeMap<>();
        // A null request becomes JSON null, and getAsJsonObject then throws.
        JsonObject json = new Gson().toJsonTree(request).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            if (!entry.getValue().isJsonNull()) {
                // getAsString turns numbers and booleans into text. For example, an int num of 3
                // and a double amount of 1.5 give the ordered entries amount="1.5" and num="3". A
                // nested object has no string form and throws.
                map.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return map;
    }

    public boolean useNewPay() {
        // Without the property the new flow is used. Only the text true, in any letter case, turns
        // it on, so "yes" or "1" selects the old flow.
        return Boolean.parseBoolean(System.getProperty("mc.lm.newpay", "true"));
    }

    /** Opens the H5 wallet over the screen on top. */
    public void openWallet() {
        Activity activity = AppManager.getTopActivity();
        // If the top activity is null or a plain Activity, nothing opens and nothing is reported.
        if (activity instanceof FragmentActivity) {
            WalletSdk.openH5Wallet((FragmentActivity) activity, new WalletActionCallback() {
                @Override
                public void onSuccess(PayResult result) {
                }

                @Override
                public void onError(Throwable t) {
                    // Only logged; success needs no action here.
                    MLog.e(t);
                }
            });
        }
    }
}
