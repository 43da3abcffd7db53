package com.branoro.events;

/**
 * Posted when a session's message receive mode (mute) changes.
 */
public class RecModeChangeEvent {
}
