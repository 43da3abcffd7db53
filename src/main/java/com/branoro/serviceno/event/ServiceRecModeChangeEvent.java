package com.branoro.serviceno.event;

/** How a service account's messages are received has changed. */
public class ServiceRecModeChangeEvent {
}
