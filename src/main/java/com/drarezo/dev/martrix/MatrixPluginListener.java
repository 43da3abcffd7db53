/*
 * Passes each issue a Matrix plugin reports to the default listener first, then writes the issue
 * to the log as a warning.
 */
package com.drarezo.dev.martrix;

import android.content.Context;

import com.drarezo.log.MLog;
import com.tencent.matrix.plugin.DefaultPluginListener;
import com.tencent.matrix.report.Issue;

/**
 * Logs the issues Matrix's plugins report.
 */
public class MatrixPluginListener extends DefaultPluginListener {

    public MatrixPluginListener(Context context) {
        super(context);
    }

    @Override
    public void onReportIssue(Issue issue) {
        super.onReportIssue(issue);
        MLog.w("Matrix issue: " + issue);
    }
}
