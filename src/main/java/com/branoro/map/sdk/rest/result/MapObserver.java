package com.branoro.map.sdk.rest.result;

import com.drarezo.http.rx.McObserver;
import com.branoro.map.sdk.MapSDK;

/**
 * An observer of MAM results; errors are handled as by McObserver.
 */
public abstract class MapObserver<T> extends McObserver<T> {
    public MapObserver() {
        super(MapSDK.getContext());
    }
}
