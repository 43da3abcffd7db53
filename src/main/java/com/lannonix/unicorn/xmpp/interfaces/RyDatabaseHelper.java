/*
 * Collects the SQLite schema as constants: database names with their version numbers, column and
 * table names, and the create and drop statements for each table. The Type enum picks one of the
 * per-user databases, which getUserDatabase opens for an owner, while getSystemDatabase takes no
 * owner and deleteUserDatabase takes an owner alone. The create statements spell column names
 * literally instead of building them from the COLUMN_ constants, so the two must be kept in step
 * by hand.
 */
package com.lannonix.unicorn.xmpp.interfaces;

import android.database.sqlite.SQLiteDatabase;

public interface RyDatabaseHelper {
	
	/**
	 * The four user database names match the Type enum constants one for one and carry no file
	 * suffix, unlike DATABASE_SYSTEM.
	 */
	public static final String DATABASE_USER_MESSAGE = "message";
	public static final String DATABASE_USER_ORGANIZATION = "organization";
	public static final String DATABASE_USER_DICTIONARY = "dictionary";
	public static final String DATABASE_SYSTEM = "system.db";
	public static final String DATABASE_USER_OTHER = "other";

	/**
	 * Each database carries its own version, so a schema change in one, say the message database
	 * at 24, can be versioned without touching organization at 26 or the system database at 8.
	 */
	public static final int DATABASE_USER_MESSAGE_VERSION = 24;
	public static final int DATABASE_USER_ORGANIZATION_VERSION = 26;
	public static final int DATABASE_USER_DICTIONARY_VERSION = 22;
	public static final int DATABASE_SYSTEM_VERSION = 8;
	public static final int DATABASE_USER_OTHER_VERSION = 24;

	/**
	 * A rename here must be mirrored in SQL_CREATE_MESSAGE, because that string names the columns
	 * itself; for example COLUMN_MESSAGE_MATCH_RESOURCES resolves to match_resource, the exact
	 * spelling used there.
	 */
	public static final String COLUMN_MESSAGE_BODY ="body";
	public static final String COLUMN_MESSAGE_DEVICE = "device";
	public static final String COLUMN_MESSAGE_EXTRA ="extra";
	public static final String COLUMN_MESSAGE_JID = "jid";
	public static final String COLUMN_MESSAGE_MATCH_RESOURCES = "match_resource";
	public static final String COLUMN_MESSAGE_PACKET = "packet";
	public static final String COLUMN_MESSAGE_READ = "read";
	public static final String COLUMN_MESSAGE_RESOURCE = "resource";
	public static final String COLUMN_MESSAGE_SEND = "send";
	public static final String COLUMN_MESSAGE_STAMP = "stamp";
	public static final String COLUMN_MESSAGE_STATE = "state";
	public static final String COLUMN_MESSAGE_SUBJECT = "subject";
	public static final String COLUMN_MESSAGE_TEXT = "text";
	public static final String COLUMN_MESSAGE_TYPE = "type";

	/**
	 * Many constants across tables share the value jid, so a column name alone does not say which
	 * table a query targets.
	 */
	public static final String COLUMN_DISCUSSION_JID = "jid";
	public static final String COLUMN_DISCUSSION_SUBJECT = "subject";

	public static final String COLUMN_MEDIA_HASH = "hash";
	public static final String COLUMN_MEDIA_LOCAL = "local";
	public static final String COLUMN_MEDIA_SERVICE = "service";
	public static final String COLUMN_MEDIA_STATE = "state";

	public static final String COLUMN_GROUPCHAT_JID = "jid";
	public static final String COLUMN_GROUPCHAT_NAME = "name";

	public static final String COLUMN_PROPERTY_JID = "jid";
	public static final String COLUMN_PROPERTY_NAME = "name";
	public static final String COLUMN_PROPERTY_TYPE = "type";
	public static final String COLUMN_PROPERTY_IMAGE = "image";
	public static final String COLUMN_PROPERTY_PHONE = "phone";
	public static final String COLUMN_PROPERTY_MOBILE = "mobile";
	public static final String COLUMN_PROPERTY_SIP = "sip";
	public static final String COLUMN_PROPERTY_POSITION = "position";
	/**
	 * The value jid_group differs from the constant's name and matches the jid_group column in
	 * SQL_CREATE_PROPERTY.
	 */
	public static final String COLUMN_PROPERTY_GROUP = "jid_group";
	public static final String COLUMN_PROPERTY_EMAIL = "email";

	public static final String COLUMN_VCARD_JID = "jid";
	public static final String COLUMN_VCARD_NORMAL = "normal";
	public static final String COLUMN_VCARD_ORG = "org";

	/**
	 * The two subscription columns are SMALLINT in SQL_CREATE_ROSTER, so whatever is stored in
	 * them is an integer code.
	 */
	public static final String COLUMN_ROSTER_JID = "jid";
	public static final String COLUMN_ROSTER_NAME = "name";
	public static final String COLUMN_ROSTER_SUBSCRIPTION = "subscription";
	public static final String COLUMN_ROSTER_SUBSCRIPTION_STATUS = "subscription_status";
	public static final String COLUMN_ROSTER_GROUPS = "groups";
	
	public static final String COLUMN_ORGANIZATION_JID = "jid";
	public static final String COLUMN_ORGANIZATION_PARENT = "parent";
	public static final String COLUMN_ORGANIZATION_NAME = "name";
	public static final String COLUMN_ORGANIZATION_TYPE = "type";
	public static final String COLUMN_ORGANIZATION_WEIGHT = "weight";
	public static final String COLUMN_ORGANIZATION_GROUP_ID = "groupid";
	public static final String COLUMN_ORGANIZATION_SEX = "sex";
	public static final String COLUMN_ORGANIZATION_POSITION = "position";
	public static final String COLUMN_ORGANIZATION_PY = "py";
	public static final String COLUMN_ORGANIZATION_PY_INITIALS = "pyinitials";
	public static final String COLUMN_ORGANIZATION_SIP = "sip";
	public static final String COLUMN_ORGANIZATION_PHONE = "phone";
	public static final String COLUMN_ORGANIZATION_MOBILE = "mobile";
	public static final String COLUMN_ORGANIZATION_EMAIL = "email";
	public static final String COLUMN_ORGANIZATION_NUMBER = "number";

	public static final String COLUMN_SESSION_JID = "jid";
	public static final String COLUMN_SESSION_LAST = "last";
	public static final String COLUMN_SESSION_TYPE = "type";

	public static final String COLUMN_DICTIONARY_TYPE = "type";
	public static final String COLUMN_DICTIONARY_TYPE_SUB = "sub_type";
	public static final String COLUMN_DICTIONARY_KEYWORD = "keyword";
	public static final String COLUMN_DICTIONARY_TOKENS = "tokens";
	public static final String COLUMN_DICTIONARY_CONTENT = "content";

	/**
	 * Same values as COLUMN_CONFIG_KEY and COLUMN_CONFIG_VALUE; the system config and plain config
	 * tables share table name, columns and create text.
	 */
	public static final String COLUMN_SYSTEM_CONFIG_KEY = "key";
	public static final String COLUMN_SYSTEM_CONFIG_VALUE = "value";

	public static final String COLUMN_TRANSFER_JID = "jid";
	public static final String COLUMN_TRANSFER_SEND = "send";
	public static final String COLUMN_TRANSFER_LOCAL = "local";
	public static final String COLUMN_TRANSFER_SERVICE = "service";
	public static final String COLUMN_TRANSFER_SESSION = "session";
	public static final String COLUMN_TRANSFER_HASH = "hash";
	public static final String COLUMN_TRANSFER_STATE = "state";
	public static final String COLUMN_TRANSFER_SIZE = "size";
	public static final String COLUMN_TRANSFER_MIME = "mime";
	public static final String COLUMN_TRANSFER_REASON = "reason";
	public static final String COLUMN_TRANSFER_TYPE = "type";

	public static final String COLUMN_NOTICE_JID = "jid";
	public static final String COLUMN_NOTICE_PACKET = "packet";
	public static final String COLUMN_NOTICE_SEND = "send";
	public static final String COLUMN_NOTICE_SUBJECT = "subject";
	public static final String COLUMN_NOTICE_STAMP = "stamp";
	public static final String COLUMN_NOTICE_RECEIPT = "receipt";
	public static final String COLUMN_NOTICE_READ = "read";
	public static final String COLUMN_NOTICE_BODY = "body";
	
	public static final String COLUMN_INVITE_JID = "jid";
	public static final String COLUMN_INVITE_MESSAGE = "message";
	public static final String COLUMN_INVITE_EXTRA = "extra";
	public static final String COLUMN_INVITE_STAMP = "stamp";
	public static final String COLUMN_INVITE_STATE = "state";
	public static final String COLUMN_INVITE_TYPE = "type";
	
	public static final String COLUMN_APPLICATION_ID = "appid";
	public static final String COLUMN_APPLICATION_TITLE = "title";
	public static final String COLUMN_APPLICATION_IMAGE = "image";
	public static final String COLUMN_APPLICATION_URL = "url";
	public static final String COLUMN_APPLICATION_TAGS = "tags";
	public static final String COLUMN_APPLICATION_LOAD_TYPE = "loadtype";
	public static final String COLUMN_APPLICATION_TYPE = "type";
	
	public static final String COLUMN_CONFIG_KEY = "key";
	public static final String COLUMN_CONFIG_VALUE = "value";
	
	/**
	 * Table names message, organization and dictionary repeat the user database names, and
	 * TABLE_SYSTEM_CONFIG and TABLE_CONFIG are both config.
	 */
	public static final String TABLE_MESSAGE = "message";
	public static final String TABLE_ORGANIZATION = "organization";
	public static final String TABLE_PROPERTY = "property";
	public static final String TABLE_VCARD = "vcard";
	public static final String TABLE_ROSTER = "roster";
	public static final String TABLE_SESSION = "session";
	public static final String TABLE_SYSTEM_CONFIG = "config";
	public static final String TABLE_DISCUSSION = "discussion";
	public static final String TABLE_MEDIA = "media";
	public static final String TABLE_TRANSFER = "transfer";
	public static final String TABLE_NOTICE = "notice";
	public static final String TABLE_DICTIONARY = "dictionary";
	public static final String TABLE_GROUPCHAT = "groupchat";
	public static final String TABLE_INVITE = "invite";
	public static final String TABLE_APPLICATION = "application";
	public static final String TABLE_CONFIG = "config";
	
	/**
	 * No UNIQUE clause, so inserting the same packet twice stores two rows with distinct
	 * autoincrement ids.
	 */
	public static final String SQL_CREATE_MESSAGE = 
			"create table message (id integer primary key autoincrement, packet VARCHAR, jid VARCHAR, resource VARCHAR, send SMALLINT, subject VARCHAR, stamp TIMESTAMP, body VARCHAR, "
			+ "type SMALLINT, read SMALLINT, device VARCHAR, match_resource VARCHAR, extra VARCHAR, text VARCHAR, state SMALLINT);";
	/**
	 * UNIQUE (jid) makes a plain INSERT of a jid already present fail with a constraint error;
	 * replacing a row needs an explicit conflict strategy such as replace.
	 */
	public static final String SQL_CREATE_ORGANIZATION =
			"create table organization (id integer primary key autoincrement, parent VARCHAR, jid VARCHAR, groupid VARCHAR, name VARCHAR, type SMALLINT, sex SMALLINT, py VARCHAR, pyinitials VARCHAR, sip VARCHAR, "
			+ "phone VARCHAR, mobile VARCHAR, weight INTEGER, position VARCHAR, email VARCHAR, number VARCHAR, UNIQUE (jid));";
	public static final String SQL_CREATE_PROPERTY =
			"create table property (id integer primary key autoincrement, jid VARCHAR, name VARCHAR, type INTEGER, image VARCHAR, phone VARCHAR, mobile VARCHAR, sip VARCHAR, position VARCHAR, jid_group VARCHAR, email VARCHAR, UNIQUE (jid));";
	public static final String SQL_CREATE_VCARD = 
			"create table vcard (id integer primary key autoincrement, jid VARCHAR, normal VARCHAR, org VARCHAR, UNIQUE (jid));";
	public static final String SQL_CREATE_ROSTER =
			"create table roster (id integer primary key autoincrement, jid VARCHAR, name VARCHAR, subscription SMALLINT, subscription_status SMALLINT, groups VARCHAR, UNIQUE (jid));";
	/**
	 * The key is the pair: jid a may appear once with type 0 and once with type 1, but a second
	 * (a, 0) row violates the constraint.
	 */
	public static final String SQL_CREATE_SESSION = 
			"create table session (id integer primary key autoincrement, jid VARCHAR, last TIMESTAMP, type SMALLINT,UNIQUE (jid, type));";
	public static final String SQL_CREATE_SYSTEM_CONFIG = 
			"create table config (id integer primary key autoincrement, key VARCHAR, value VARCHAR, UNIQUE (key));";
	/**
	 * FTS3 virtual table: SQLite ignores the declared column types here, every column is full-text
	 * indexed, and rows are identified by the implicit rowid since no id column is declared;
	 * duplicate rows are allowed.
	 */
	public static final String SQL_CREATE_DICTIONARY =
			"CREATE VIRTUAL TABLE dictionary USING fts3(type SMALLINT, sub_type SMALLINT, keyword VARCHAR, tokens VARCHAR, content VARCHAR);";
	public static final String SQL_CREATE_DISCUSSION =
			"create table discussion (id integer primary key autoincrement, jid VARCHAR, subject VARCHAR, UNIQUE (jid));";
	/**
	 * UNIQUE (hash, service) matches the service and hash pair that RyChat's media methods take,
	 * so one hash can have a row per service.
	 */
	public static final String SQL_CREATE_MEDIA = 
			"create table media (id integer primary key autoincrement, hash VARCHAR, service VARCHAR, local VARCHAR, state SMALLINT, UNIQUE (hash, service));";
	public static final String SQL_CREATE_GROUPCHAT = 
			"create table groupchat (id integer primary key autoincrement, jid VARCHAR, name VARCHAR, UNIQUE (jid));";
	/**
	 * Rows are unique by session, not by hash, so the same file hash may appear in several
	 * transfers.
	 */
	public static final String SQL_CREATE_TRANSFER = 
			"create table transfer (id integer primary key autoincrement, jid VARCHAR, send SMALLINT, local VARCHAR, service VARCHAR, session VARCHAR, hash VARCHAR, "
			+ "state SMALLINT, size INTEGER, mime VARCHAR, reason SMALLINT, type SMALLINT, UNIQUE (session));";
	/**
	 * Like message and invite, notice has no UNIQUE clause, so each insert adds a row.
	 */
	public static final String SQL_CREATE_NOTICE = 
			"create table notice (id integer primary key autoincrement, packet VARCHAR, jid VARCHAR, send SMALLINT, subject VARCHAR, stamp TIMESTAMP, body VARCHAR, read SMALLINT, receipt SMALLINT);";
	public static final String SQL_CREATE_INVITE = 
			"create table invite (id integer primary key autoincrement, jid VARCHAR, extra VARCHAR, message VARCHAR, stamp TIMESTAMP, type SMALLINT, state SMALLINT);";
	/**
	 * The application table has no uniqueness on appid, so the same id may be stored more than
	 * once.
	 */
	public static final String SQL_CREATE_APPLICATION =
			"create table application (id integer primary key autoincrement, appid VARCHAR, title VARCHAR, image VARCHAR, url VARCHAR, tags VARCHAR, loadtype SMALLINT, type SMALLINT);";
	/**
	 * Text identical to SQL_CREATE_SYSTEM_CONFIG; running both against one database fails because
	 * the table config already exists after the first.
	 */
	public static final String SQL_CREATE_CONFIG = 
			"create table config (id integer primary key autoincrement, key VARCHAR, value VARCHAR, UNIQUE (key));";
	
	/**
	 * IF EXISTS lets these run on a database where the table was never created without raising an
	 * error.
	 */
	public static final String SQL_DROP_MESSAGE = "DROP TABLE IF EXISTS message";
	public static final String SQL_DROP_ORGANIZATION = "DROP TABLE IF EXISTS organization";
	public static final String SQL_DROP_PROPERTY = "DROP TABLE IF EXISTS property";
	public static final String SQL_DROP_VCARD = "DROP TABLE IF EXISTS vcard";
	public static final String SQL_DROP_ROSTER = "DROP TABLE IF EXISTS roster";
	public static final String SQL_DROP_SESSION = "DROP TABLE IF EXISTS session";
	public static final String SQL_DROP_SYSTEM_CONFIG = "DROP TABLE IF EXISTS config";
	/**
	 * Dropping the FTS3 table also removes the shadow tables SQLite keeps for its index.
	 */
	public static final String SQL_DROP_DICTIONARY = "DROP TABLE IF EXISTS dictionary";
	public static final String SQL_DROP_DISCUSSION = "DROP TABLE IF EXISTS discussion";
	public static final String SQL_DROP_MEDIA = "DROP TABLE IF EXISTS media";
	public static final String SQL_DROP_GROUPCHAT = "DROP TABLE IF EXISTS groupchat";
	public static final String SQL_DROP_TRANSFER = "DROP TABLE IF EXISTS transfer";
	public static final String SQL_DROP_NOTICE = "DROP TABLE IF EXISTS notice";
	public static final String SQL_DROP_INVITE = "DROP TABLE IF EXISTS invite";
	public static final String SQL_DROP_APPLICATION = "DROP TABLE IF EXISTS application";
	/**
	 * Same statement as SQL_DROP_SYSTEM_CONFIG, since both target the table config.
	 */
	public static final String SQL_DROP_CONFIG = "DROP TABLE IF EXISTS config";
	
	/**
	 * One constant per user database name; the system database has no constant here and is reached
	 * through getSystemDatabase.
	 */
	public enum Type {
		message,
		organization,
		dictionary,
		other;
	}
	
	/**
	 * The writable flag chooses the mode requested; the interface fixes no behaviour for a null
	 * owner.
	 */
	public SQLiteDatabase getUserDatabase(String owner, RyDatabaseHelper.Type type, boolean writable);
	public SQLiteDatabase getSystemDatabase(boolean writable);
	
	/**
	 * Takes only the owner, unlike getUserDatabase, which also needs a Type.
	 */
	public void deleteUserDatabase(String owner);
}
