package com.branoro.event;

/**
 * Posted (sticky) when the unread count of the "found" tab changes.
 */
public class FoundCountEvent {
}
