/*
 * Makes the single ModuleHistoryDao for the process and injects its ModuleHistoryInfo Dao. The
 * first getInstance_ call builds it from the application context, then init_ takes the shared
 * DatabaseHelper from OpenHelperManager, asks it for the Dao and sets BaseDao's context. Later
 * calls return the same instance, whatever context they pass.
 */
package com.branoro.database;

import android.content.Context;
import android.util.Log;

import com.branoro.model.ModuleHistoryInfo;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModuleHistoryDao_ extends ModuleHistoryDao {

  private Context context_;
  private static ModuleHistoryDao_ instance_;

  private ModuleHistoryDao_(Context context) {
    context_ = context;
  }

  public static ModuleHistoryDao_ getInstance_(Context context) {
    // Not synchronized, so the first calls should come from one thread.
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new ModuleHistoryDao_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
    try {
      this.mDao = databaseHelper_.getDao(ModuleHistoryInfo.class);
    } catch (SQLException e) {
      // Only logged; mDao stays null and getDao returns null after this.
      Log.e("ModuleHistoryDao_", "Could not create DAO mDao", e);
    }
    this.context = context_;
  }

  private DatabaseHelper databaseHelper_;
}
