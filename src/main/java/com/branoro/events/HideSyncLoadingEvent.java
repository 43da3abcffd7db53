package com.branoro.events;

/**
 * Posted when the organisation sync has finished, so the contact pages drop their loading state.
 */
public class HideSyncLoadingEvent {
}
