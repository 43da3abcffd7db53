/*
 * Mutable holder for one event string, printed as EventSticky{event='...'}.
 */
package com.drarezo.util

class EventSticky(var event: String) {
    override fun toString(): String {
        return "EventSticky{" +
                "event='" + event + '\'' +
                '}'
    }
}
