/*
 * Opens the app's SQLite database through ORMLite and defines its schema. On first creation it
 * makes one table per model class. When the stored version is lower than DATABASE_VERSION, it
 * drops every one of those tables and builds them again, so all saved data is lost. Both callbacks
 * log any failure and rethrow it as a RuntimeException.
 */
package com.branoro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.branoro.common.log.FxLog;
import com.branoro.model.CategoryInfo;
import com.branoro.model.MessageInfo;
import com.branoro.model.ModuleHistoryInfo;
import com.branoro.model.ModuleInfo;
import com.branoro.model.ServiceMenuLocalInfo;
import com.branoro.model.ServiceMessageInfo;
import com.branoro.model.ServiceNoInfo;
import com.branoro.model.ServiceRichTextInfo;
import com.branoro.model.ServiceSubscribeInfo;
import com.branoro.model.SessionInfo;
import com.branoro.model.UserInfo;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private final static String DATABASE_NAME = "midea.db";
	/**
	 * Raising this number makes existing installs run onUpgrade, which wipes and recreates every
	 * table listed there.
	 */
	private final static int DATABASE_VERSION = 10;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			FxLog.d(getClass(), "onCreate");
			// createTableIfNotExists skips tables that already exist. The class list here must
			// match the drop list in onUpgrade, or an upgrade would leave a table with its old
			// schema.
			TableUtils.createTableIfNotExists(connectionSource, UserInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, CategoryInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, ModuleInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, ModuleHistoryInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, MessageInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, ServiceNoInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, SessionInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, ServiceSubscribeInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, ServiceMessageInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, ServiceRichTextInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, ServiceMenuLocalInfo.class);
		} catch (Exception e) {
			FxLog.e("Can't create database:" + e.getMessage());
			// Rethrown so that opening the database fails instead of going on with missing tables.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			FxLog.i(getClass(), "onUpgrade");
			// Only a higher new version rebuilds the tables; with any other pair of versions
			// nothing is changed here.
			if(newVersion>oldVersion){
				// The true flag ignores errors, so a table that does not exist yet does not stop
				// the upgrade.
				TableUtils.dropTable(connectionSource, UserInfo.class, true);
				TableUtils.dropTable(connectionSource, CategoryInfo.class, true);
				TableUtils.dropTable(connectionSource, ModuleInfo.class, true);
				TableUtils.dropTable(connectionSource, ModuleHistoryInfo.class, true);
				TableUtils.dropTable(connectionSource, MessageInfo.class, true);
				TableUtils.dropTable(connectionSource, ServiceNoInfo.class, true);
				TableUtils.dropTable(connectionSource, SessionInfo.class, true);
				TableUtils.dropTable(connectionSource, ServiceSubscribeInfo.class, true);
				TableUtils.dropTable(connectionSource, ServiceMessageInfo.class, true);
				TableUtils.dropTable(connectionSource, ServiceRichTextInfo.class, true);
				TableUtils.dropTable(connectionSource, ServiceMenuLocalInfo.class, true);
				// Recreates all the tables from the current model classes after the drops.
				onCreate(database, connectionSource);
			}
			
		} catch (Exception e) {
			FxLog.e("Can't drop databases:" + e.getMessage());
			// Rethrown like in onCreate, so a half-finished upgrade surfaces as a failure.
			throw new RuntimeException(e);
		}
	}
}
