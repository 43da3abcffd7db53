package com.branoro.serviceno.event;

/** Screens above the main one are to close. */
public class ClearTopEvent {
}
