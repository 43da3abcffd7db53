package com.drarezo.datatrace;

import android.os.Bundle;

import com.drarezo.log.MLog;

/** The join point for analytics events: DataRangersAspect sends them on in place of this body. */
public final class TraceReport {

    private TraceReport() {
    }

    public static void report(String event, Bundle params) {
        MLog.d("trace event:%s params:%s", event, params);
    }
}
