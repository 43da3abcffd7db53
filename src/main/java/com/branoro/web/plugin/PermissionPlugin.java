package com.branoro.web.plugin;

import com.tbruyelle.rxpermissions2.RxPermissions;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the plugins that need runtime permissions: asks for them on the hosting activity and
 * emits whether all were granted; runs work off the main thread. Actions it does not know go to its
 * sub plugins.
 */
public class PermissionPlugin extends CordovaPlugin {
    private List<CordovaPlugin> subPlugins;

    /** Plugins whose actions this plugin answers too (none by default). */
    public List<CordovaPlugin> attachSubPluginList() {
        return Collections.emptyList();
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        if (super.execute(action, rawArgs, callbackContext)) {
            return true;
        }
        if (subPlugins == null) {
            subPlugins = attachSubPluginList();
            for (CordovaPlugin plugin : subPlugins) {
                plugin.privateInitialize(getServiceName(), cordova, webView, preferences);
            }
        }
        for (CordovaPlugin plugin : subPlugins) {
            if (plugin.execute(action, rawArgs, callbackContext)) {
                return true;
            }
        }
        return false;
    }

    public Observable<Boolean> requestPermissions(String... permissions) {
        return new RxPermissions(cordova.getActivity()).request(permissions);
    }

    /** Runs the task on a background thread; a failure goes to onError. */
    public <T> void runOnBackground(Callable<T> task, Consumer<Throwable> onError) {
        Observable.fromCallable(task).subscribeOn(Schedulers.io()).subscribe(result -> {
        }, onError);
    }
}
