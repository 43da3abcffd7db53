/*
 * Holds the REST settings as static state that setters fill at start and every client reads later.
 * Each string is null until its setter runs.
 */
package app.biz.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;

/**
 * REST settings the application hands on at start: keys, hosts and the interceptors every client
 * adds.
 */
public class ApiConfig {
    public static String appKey;
    public static String lmApi;
    public static String walletNewUrl;
    public static String baseHost;
    /**
     * Because this is a copy-on-write list, a client can iterate the interceptors while another
     * thread adds one, without a concurrent-modification failure.
     */
    public static final List<Interceptor> interceptors = new CopyOnWriteArrayList<>();

    public static void setAppKey(String appKey) {
        ApiConfig.appKey = appKey;
    }

    public static void setLmApi(String lmApi) {
        ApiConfig.lmApi = lmApi;
    }

    public static void setWalletNewUrl(String walletNewUrl) {
        ApiConfig.walletNewUrl = walletNewUrl;
    }

    public static void setBaseHost(String baseHost) {
        ApiConfig.baseHost = baseHost;
    }

    public static void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }
}
