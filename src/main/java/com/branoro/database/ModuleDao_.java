/*
 * Builds the single ModuleDao on the first getInstance_ call, which is what ModuleDao.getInstance
 * returns. init_ gets the shared DatabaseHelper from OpenHelperManager, then the ModuleInfo Dao
 * from it, and also sets BaseDao's context. The user-scoped queries in ModuleDao run only after
 * that Dao is in place.
 */
package com.branoro.database;

import android.content.Context;
import android.util.Log;

import com.branoro.model.ModuleInfo;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModuleDao_ extends ModuleDao {

  private Context context_;
  private static ModuleDao_ instance_;

  private ModuleDao_(Context context) {
    context_ = context;
  }

  public static ModuleDao_ getInstance_(Context context) {
    if (instance_ == null) {
      // The previous notifier is put back once init_ has run.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new ModuleDao_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
    try {
      this.mDao = databaseHelper_.getDao(ModuleInfo.class);
    } catch (SQLException e) {
      // If the Dao can't be made, this is only logged and mDao remains null.
      Log.e("ModuleDao_", "Could not create DAO mDao", e);
    }
    this.context = context_;
  }

  private DatabaseHelper databaseHelper_;
}
