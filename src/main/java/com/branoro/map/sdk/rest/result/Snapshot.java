package com.branoro.map.sdk.rest.result;

/**
 * A screen shot of a module, shown on its detail page.
 */
public class Snapshot {
    public String snapshot;

    public String getSnapshot() {
        return snapshot;
    }
}
