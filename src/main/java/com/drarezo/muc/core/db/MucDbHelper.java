/*
 * Opens one shared database through OrmLite's cipher open helper over WCDB and hands out a cached
 * DAO for MucInfo rows keyed by String. getHelper builds the single instance lazily from the SDK
 * context, getMucDao caches the DAO on that instance, and clear closes it and drops the reference
 * so the next getHelper call opens a fresh one.
 */
package com.drarezo.muc.core.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteCipherSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.sql.SQLException;

public class MucDbHelper extends OrmLiteCipherSqliteOpenHelper {

  //版本号
  public static final int VERSION = 1;
  public static final String PASSWORD="";

  public Dao<MucInfo, String> mucDao;
  //数据库名
  public static final String DATABASE_NAME = "muc.db";

  /**
   * Shared instance, set by getHelper and reset to null by clear.
   */
  public static MucDbHelper helper;

  public MucDbHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion, String password) {
    super(context, databaseName, factory, databaseVersion,password);
  }

  public static void clear(){
    try {
      if(helper!=null)
        helper.close();
    } catch (Exception e) {
      MLog.e(e.getMessage());
    }finally {
      // Runs even when close throws, so a failed close still lets getHelper create a new helper.
      helper=null;
    }
  }

  /**
   * Synchronized so that two threads making the first call cannot build two helpers.
   */
  public synchronized static MucDbHelper getHelper() {
    if(helper==null){
      helper=new MucDbHelper(MucSdk.getContext(),DATABASE_NAME,null,VERSION,PASSWORD);
    }
    return helper;
  }

  @Override
  public void close() {
    // An open transaction is ended before the database is closed.
    if (getReadableDatabase().inTransaction()) {
      getReadableDatabase().endTransaction();
    }
    getReadableDatabase().close();
    super.close();
  }

  /**
   * 创建数据表
   *
   * @param sqLiteDatabase
   * @param connectionSource
   */
  @Override
  public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
    try {
      // The IfNotExists form also works on a file that already has the table; failures are
      // printed, not thrown.
      TableUtils.createTableIfNotExists(connectionSource, MucInfo.class);
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * 更新 数据库版本的时候调用
   *
   * @param sqLiteDatabase
   * @param connectionSource
   * @param oldVersion
   * @param newVersion
   */
  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
  }


  public Dao<MucInfo, String> getMucDao() throws SQLException {
    // Reads and writes the static helper's field, not this instance's, so getHelper must have set
    // helper before this is called.
    if (helper.mucDao == null) {
      helper.mucDao = getDao(MucInfo.class);
    }
    return helper.mucDao;
  }

}
