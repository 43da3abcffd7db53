/*
 * Opens the app's SQLite databases: one shared system.db, plus separate files for each account id
 * holding messages, organization data, a full-text dictionary and everything else. Each file name
 * is built from the encoded id and the type. A SQLiteOpenHelper is created once per name and
 * cached in userHelperMap, so later calls reuse it. Each helper gets its type's create statements,
 * drop statements and version; when the stored version is lower, it drops every listed table and
 * recreates them empty. The public methods are synchronized on this object, which guards the map
 * and the lazily created system helper.
 */
package com.lannonix.unicorn.xmpp.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.lannonix.unicorn.xmpp.interfaces.RyDatabaseHelper;

import java.util.HashMap;
import java.util.Map;

public class RySQLiteDatabaseHelper implements RyDatabaseHelper {

	private RySystemSQLiteHelper systemSQLiteHelper;
	private Map<String, RyUserSQLiteHelper> userHelperMap;
	private Context context;

	public RySQLiteDatabaseHelper(Context context) {
		userHelperMap = new HashMap<String, RyUserSQLiteHelper>();
		this.context = context;

	}

	/**
	 * Uri.encode escapes characters such as '@' and '/' so the id can be used in a file name: id
	 * "u1@host" with type "message" gives "u1%40host_message.db". Uri.encode leaves '_' unescaped.
	 */
	public static String getDatabaseName(String ryid, String type) {
		return String.format("%s_%s.db", Uri.encode(ryid), type);
	}

	/**
	 * Maps each Type to its file suffix. Any value not listed falls back to "other", so that file
	 * also serves unknown types.
	 */
	public String getDatabaseName(String ryid, Type type) {
		String databaseName;
		switch (type) {
			case message:
				databaseName = getDatabaseName(ryid, "message");
				break;
			case organization:
				databaseName = getDatabaseName(ryid, "organization");
				break;
			case dictionary:
				databaseName = getDatabaseName(ryid, "dictionary");
				break;
			case other:
				databaseName = getDatabaseName(ryid, "other");
				break;
			default:
				databaseName = getDatabaseName(ryid, "other");
				break;
		}
		return databaseName;
	}

	/**
	 * Statements run in order on a fresh file. Every table created here for a type must also be
	 * dropped in getSQLDrop for the same type, because an upgrade runs those drops and then these
	 * plain create statements again; a table left out would make the recreate fail because the
	 * table already exists.
	 */
	private String[] getSQLCreate(Type type) {
		 String []strs;
		switch (type) {
			case message:
				strs = new String[] {
						"create table message (id integer primary key autoincrement, packet VARCHAR, jid VARCHAR, resource VARCHAR, send SMALLINT, subject VARCHAR, stamp TIMESTAMP, body VARCHAR, type SMALLINT, read SMALLINT, device VARCHAR, match_resource VARCHAR, extra VARCHAR, text VARCHAR, state SMALLINT);",
						"create table notice (id integer primary key autoincrement, packet VARCHAR, jid VARCHAR, send SMALLINT, subject VARCHAR, stamp TIMESTAMP, body VARCHAR, read SMALLINT, receipt SMALLINT);" };
				break;
			case organization:
				strs = new String[] { "create table organization (id integer primary key autoincrement, parent VARCHAR, jid VARCHAR, groupid VARCHAR, name VARCHAR, type SMALLINT, sex SMALLINT, py VARCHAR, pyinitials VARCHAR, sip VARCHAR, phone VARCHAR, mobile VARCHAR, weight INTEGER, position VARCHAR, email VARCHAR, number VARCHAR, UNIQUE (jid));" };

				break;
			case dictionary:
				// FTS3 virtual table, so keyword, tokens and content can be searched with MATCH.
				strs = new String[] { "CREATE VIRTUAL TABLE dictionary USING fts3(type SMALLINT, sub_type SMALLINT, keyword VARCHAR, tokens VARCHAR, content VARCHAR);" };
				break;
			case other:
				// The UNIQUE constraints allow one session row per jid and type, one transfer per
				// session, one row per jid in groupchat, discussion and roster, and one config row
				// per key.
				strs = new String[] {
						"create table session (id integer primary key autoincrement, jid VARCHAR, last TIMESTAMP, type SMALLINT,UNIQUE (jid, type));",
						"create table invite (id integer primary key autoincrement, jid VARCHAR, extra VARCHAR, message VARCHAR, stamp TIMESTAMP, type SMALLINT, state SMALLINT);",
						"create table transfer (id integer primary key autoincrement, jid VARCHAR, send SMALLINT, local VARCHAR, service VARCHAR, session VARCHAR, hash VARCHAR, state SMALLINT, size INTEGER, mime VARCHAR, reason SMALLINT, type SMALLINT, UNIQUE (session));",
						"create table groupchat (id integer primary key autoincrement, jid VARCHAR, name VARCHAR, UNIQUE (jid));",
						"create table discussion (id integer primary key autoincrement, jid VARCHAR, subject VARCHAR, UNIQUE (jid));",
						"create table roster (id integer primary key autoincrement, jid VARCHAR, name VARCHAR, subscription SMALLINT, subscription_status SMALLINT, groups VARCHAR, UNIQUE (jid));",
						"create table application (id integer primary key autoincrement, appid VARCHAR, title VARCHAR, image VARCHAR, url VARCHAR, tags VARCHAR, loadtype SMALLINT, type SMALLINT);",
						"create table config (id integer primary key autoincrement, key VARCHAR, value VARCHAR, UNIQUE (key));", };
				break;
			default:
				strs = new String[] {
						"create table session (id integer primary key autoincrement, jid VARCHAR, last TIMESTAMP, type SMALLINT,UNIQUE (jid, type));",
						"create table invite (id integer primary key autoincrement, jid VARCHAR, extra VARCHAR, message VARCHAR, stamp TIMESTAMP, type SMALLINT, state SMALLINT);",
						"create table transfer (id integer primary key autoincrement, jid VARCHAR, send SMALLINT, local VARCHAR, service VARCHAR, session VARCHAR, hash VARCHAR, state SMALLINT, size INTEGER, mime VARCHAR, reason SMALLINT, type SMALLINT, UNIQUE (session));",
						"create table groupchat (id integer primary key autoincrement, jid VARCHAR, name VARCHAR, UNIQUE (jid));",
						"create table discussion (id integer primary key autoincrement, jid VARCHAR, subject VARCHAR, UNIQUE (jid));",
						"create table roster (id integer primary key autoincrement, jid VARCHAR, name VARCHAR, subscription SMALLINT, subscription_status SMALLINT, groups VARCHAR, UNIQUE (jid));",
						"create table application (id integer primary key autoincrement, appid VARCHAR, title VARCHAR, image VARCHAR, url VARCHAR, tags VARCHAR, loadtype SMALLINT, type SMALLINT);",
						"create table config (id integer primary key autoincrement, key VARCHAR, value VARCHAR, UNIQUE (key));", };
				break;
		}
		return strs;
	}

	/**
	 * Raising a number makes that type's helper run onUpgrade on its next open, which wipes and
	 * recreates its tables. Message and other share the default 24, so changing it affects both.
	 */
	private int getDatabaseVersion(Type type) {
		int dbVersion ;

		switch (type) {
			case organization:
				dbVersion = 26;
				break;
			case dictionary:
				dbVersion = 22;
				break;
			default:
				dbVersion = 24;
				break;
		}

		return dbVersion;
	}

	private String[] getSQLDrop(Type type) {
		String []strs;

		switch (type) {
			case message:
				strs = new String[] { "DROP TABLE IF EXISTS message", "DROP TABLE IF EXISTS notice" };
				break;
			case organization:
				strs = new String[]{ "DROP TABLE IF EXISTS organization" };
				break;
			case dictionary:
				strs = new String[]{ "DROP TABLE IF EXISTS dictionary" };
				break;
			case other:
				strs = new String[]{"DROP TABLE IF EXISTS session", "DROP TABLE IF EXISTS invite", "DROP TABLE IF EXISTS transfer", "DROP TABLE IF EXISTS groupchat", "DROP TABLE IF EXISTS discussion",
						"DROP TABLE IF EXISTS roster", "DROP TABLE IF EXISTS application", "DROP TABLE IF EXISTS config"};
				break;
			default:
				strs = new String[]{"DROP TABLE IF EXISTS session", "DROP TABLE IF EXISTS invite", "DROP TABLE IF EXISTS transfer", "DROP TABLE IF EXISTS groupchat", "DROP TABLE IF EXISTS discussion",
						"DROP TABLE IF EXISTS roster", "DROP TABLE IF EXISTS application", "DROP TABLE IF EXISTS config"};
				break;
		}
		return strs;
	}

	@Override
	public synchronized SQLiteDatabase getUserDatabase(String ryid, Type type, boolean writeable) {
		// A null or empty id returns null instead of a database, so callers must check the result.
		if (TextUtils.isEmpty(ryid)) {
			return null;
		}
		String databaseName = getDatabaseName(ryid, type);
		// One cached helper per file name means every caller shares a single open connection to
		// each file instead of opening it again.
		RyUserSQLiteHelper userSQLiteHelper = userHelperMap.get(databaseName);
		if (userSQLiteHelper == null) {
			userSQLiteHelper = new RyUserSQLiteHelper(context, databaseName, getDatabaseVersion(type), getSQLCreate(type), getSQLDrop(type));
			userHelperMap.put(databaseName, userSQLiteHelper);
		}
		// The helper opens or creates the file on its first call, running onCreate or onUpgrade at
		// that point.
		return writeable ? userSQLiteHelper.getWritableDatabase() : userSQLiteHelper.getReadableDatabase();
	}

	@Override
	public synchronized void deleteUserDatabase(String ryid) {
		// Only files already opened through this object are found, because the loop walks the
		// cache rather than the disk.
		for (String key : userHelperMap.keySet()) {
			String prefix = Uri.encode(ryid) + "_";
			// Encoded ids keep '_' unchanged, so checking the rest of the key keeps ids apart. For
			// id "a", the key "a_b_message.db" belonging to id "a_b" has the rest "b_message.db",
			// which contains '_' and is skipped, while "a_message.db" matches.
			if (key.startsWith(prefix) && !key.substring(prefix.length()).contains("_")) {
				RyUserSQLiteHelper userSQLiteHelper = userHelperMap.get(key);
				if (userSQLiteHelper != null) {
					// Closing first releases the open connection before the file is deleted.
					userSQLiteHelper.close();
				}
				// the map key is already the full database file name
				context.deleteDatabase(key);
			}
		}
	}

	@Override
	public synchronized SQLiteDatabase getSystemDatabase(boolean writeable) {
		// Created on first request and kept for later calls.
		if (systemSQLiteHelper == null) {
			systemSQLiteHelper = new RySystemSQLiteHelper(context);
		}
		return writeable ? systemSQLiteHelper.getWritableDatabase() : systemSQLiteHelper.getReadableDatabase();
	}

	/**
	 * Holds the account-independent tables in system.db. An upgrade drops all four tables and
	 * recreates them empty.
	 */
	private class RySystemSQLiteHelper extends SQLiteOpenHelper {

		private static final String DATABASE_NAME = "system.db";
		private static final int DATABASE_VERSION = 8;

		public RySystemSQLiteHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table media (id integer primary key autoincrement, hash VARCHAR, service VARCHAR, local VARCHAR, state SMALLINT, UNIQUE (hash, service));");
			db.execSQL("create table property (id integer primary key autoincrement, jid VARCHAR, name VARCHAR, type INTEGER, image VARCHAR, phone VARCHAR, mobile VARCHAR, sip VARCHAR, position VARCHAR, jid_group VARCHAR, email VARCHAR, UNIQUE (jid));");
			db.execSQL("create table vcard (id integer primary key autoincrement, jid VARCHAR, normal VARCHAR, org VARCHAR, UNIQUE (jid));");
			db.execSQL("create table config (id integer primary key autoincrement, key VARCHAR, value VARCHAR, UNIQUE (key));");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS media");
			db.execSQL("DROP TABLE IF EXISTS property");
			db.execSQL("DROP TABLE IF EXISTS vcard");
			db.execSQL("DROP TABLE IF EXISTS config");

			onCreate(db);

		}
	}

	/**
	 * Runs whatever create and drop lists it is given, so one class serves every per-user database
	 * file.
	 */
	private class RyUserSQLiteHelper extends SQLiteOpenHelper {

		private String[] sqlCreate;
		private String[] sqlDrop;

		public RyUserSQLiteHelper(Context context, String name, int databaseVersion, String[] sqlCreate, String[] sqlDrop) {
			super(context, name, null, databaseVersion);
			this.sqlCreate = sqlCreate;
			this.sqlDrop = sqlDrop;

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String sql : sqlCreate) {
				db.execSQL(sql);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops run before the tables are recreated, so all stored rows in this file are lost
			// when its version rises.
			for (String sql : sqlDrop) {
				db.execSQL(sql);
			}
			onCreate(db);
		}
	}
}
