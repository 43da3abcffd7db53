/*
 * Holds the one AlarmDao of the process: the first getInstance_ call builds it on the application
 * context, gets the DatabaseHelper, loads the AlarmInfo DAO into mDao and then calls createTable,
 * so the table exists before any query; later calls return that same instance.
 */
package com.branoro.annto.database;

import android.content.Context;
import android.util.Log;

import com.branoro.annto.module.AlarmInfo;
import com.branoro.database.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlarmDao_
    extends AlarmDao
{

    private Context context_;
    private static AlarmDao_ instance_;
    private DatabaseHelper databaseHelper_;

    private AlarmDao_(Context context) {
        context_ = context;
    }

    public static AlarmDao_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set aside while the instance is built and put
            // back afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AlarmDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            this.mDao = databaseHelper_.getDao(AlarmInfo.class);
        } catch (SQLException e) {
            Log.e("AlarmDao_", "Could not create DAO mDao", e);
        }
        createTable();
    }

}
