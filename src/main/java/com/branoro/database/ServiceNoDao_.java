/*
 * Builds the one shared ServiceNoDao. getInstance_ creates it once with the application context.
 * init_ loads the ServiceNoInfo Dao from DatabaseHelper into mDao and hands the context to the
 * base class field that the uid queries rely on.
 */
package com.branoro.database;

import android.content.Context;
import android.util.Log;

import com.branoro.model.ServiceNoInfo;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ServiceNoDao_ extends ServiceNoDao {

  private Context context_;
  private static ServiceNoDao_ instance_;

  private ServiceNoDao_(Context context) {
    context_ = context;
  }

  public static ServiceNoDao_ getInstance_(Context context) {
    if (instance_ == null) {
      // Swaps out the view-change notifier during construction and puts the previous one back
      // afterwards.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new ServiceNoDao_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
    try {
      this.mDao = databaseHelper_.getDao(ServiceNoInfo.class);
    } catch (SQLException e) {
      // The error is only logged, and mDao stays null.
      Log.e("ServiceNoDao_", "Could not create DAO mDao", e);
    }
    this.context = context_;
  }

  private DatabaseHelper databaseHelper_;
}
