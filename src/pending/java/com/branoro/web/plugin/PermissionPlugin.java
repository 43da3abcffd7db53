package com.branoro.web.plugin;

import com.tbruyelle.rxpermissions2.RxPermissions;

import org.apache.cordova.CordovaPlugin;

import io.reactivex.Observable;

/**
 * Base of the plugins that need runtime permissions: asks for them on the hosting activity and
 * emits whether all were granted.
 */
public class PermissionPlugin extends CordovaPlugin {
    public Observable<Boolean> requestPermissions(String... permissions) {
        return new RxPermissions(cordova.getActivity()).request(permissions);
    }
}
