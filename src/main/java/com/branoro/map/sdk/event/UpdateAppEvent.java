package com.branoro.map.sdk.event;

/**
 * A newer version of this app is known.
 */
public class UpdateAppEvent {
}
