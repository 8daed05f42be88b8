/*
 * Copies the event's timestamp at construction, so later getNextEvent calls that refill that event
 * don't change it.
 */
package com.sun.appusage.model;

import android.app.usage.UsageEvents;

/**
 * Keeps what the usage loops read of a UsageEvents.Event, which getNextEvent refills in place.
 */
public class ClonedEvent {
    public final long timeStamp;

    public ClonedEvent(UsageEvents.Event event) {
        this.timeStamp = event.getTimeStamp();
    }
}
