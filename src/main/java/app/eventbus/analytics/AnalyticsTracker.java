package app.eventbus.analytics;

import android.os.Bundle;

import com.drarezo.datatrace.TraceReport;

/** Sends an analytics event; the report reaches the tracker through DataRangersAspect. */
public final class AnalyticsTracker {

    private AnalyticsTracker() {
    }

    public static void track(String event, Bundle params) {
        TraceReport.report(event, params == null ? new Bundle() : params);
    }
}
