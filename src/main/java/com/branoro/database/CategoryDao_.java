/*
 * Creates and wires the one shared CategoryDao instance. getInstance_ builds it lazily from the
 * application context, and init_ fills in the DAO fields that CategoryDao's queries read.
 */
package com.branoro.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.branoro.model.CategoryInfo;

import java.sql.SQLException;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryDao_ extends CategoryDao {
  private Context context_;
  private static CategoryDao_ instance_;

  private CategoryDao_(Context context) {
    context_ = context;
  }

  public static CategoryDao_ getInstance_(Context context) {
    if (instance_ == null) {
      // The current notifier is swapped out while the instance is built and put back once it is
      // ready.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // The application context is used so the long-lived singleton does not keep a shorter-lived
      // context.
      instance_ = new CategoryDao_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
    try {
      this.categoryDao = databaseHelper_.getDao(CategoryInfo.class);
    } catch (SQLException e) {
      // The error is only logged, and categoryDao stays null.
      Log.e("CategoryDao_", "Could not create DAO categoryDao", e);
    }
    this.context = context_;
    // The module DAO comes from its own singleton and is needed by both module-based category
    // queries.
    moduleDao = ModuleDao_.getInstance_(context_);
  }

  private DatabaseHelper databaseHelper_;
}
