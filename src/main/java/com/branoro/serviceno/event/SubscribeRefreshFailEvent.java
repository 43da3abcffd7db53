package com.branoro.serviceno.event;

/** Reloading the subscribed service accounts failed. */
public class SubscribeRefreshFailEvent {
}
