package com.branoro.commonui.event;

/**
 * Asks for a wallet token; the answer comes back as a WTokenEvent.
 */
public class WTokenStartEvent {
}
