/*
 * Opens and manages one shared, password-encrypted SQLite database for the IM client, built on
 * OrmLite over WCDB. getInstance lazily creates the helper from the client context and the file
 * name and password in DbConfigUtil. The store getters build ORM DAOs on first use and mostly
 * cache them until close. onConfigure turns on write-ahead logging and installs a trace callback
 * that reports pool contention and corruption to registered ImOptionListener instances. onCreate
 * builds a fresh schema, and onUpgrade migrates older files step by step; both then save a
 * RepairKit master backup beside the file. release closes the helper and clears the singleton so
 * the next getInstance opens a new one.
 */
package app.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.StringBuilderPrinter;

import androidx.annotation.NonNull;

import com.j256.ormlite.android.apptools.OrmLiteCipherSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.ImOptionListener;
import com.drarezo.im.api.model.FileStateInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.IMSetting;
import com.drarezo.im.api.model.Member;
import com.drarezo.im.api.model.RecallMsg;
import com.drarezo.im.api.model.TeamInfo;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.database.ImSqlBusyException;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteTrace;
import com.tencent.wcdb.repair.RepairKit;

import app.im.managers.ImLogger;
import app.im.connection.ListenerDispatcher;
import app.im.connection.DbConfigUtil;
import app.database.contract.FileStateDao;
import app.database.contract.GroupMemberDaoHolder;
import app.database.contract.ImSearchStore;
import app.database.contract.RecallStore;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

//sqlite的实现类
public class ImSqliteOpenHelper extends OrmLiteCipherSqliteOpenHelper implements ImDatabase {

    /**
     * Cipher settings handed to the super constructor for every helper: 1024-byte pages and
     * SQLCipher version 3 format. Existing database files were written with these settings, so
     * changing them would stop those files from decrypting with the same password.
     */
    public static SQLiteCipherSpec cipherSpec = new SQLiteCipherSpec().setPageSize(1024).setSQLCipherVersion(3);
    /**
     * Schema version that getVersion, getDefaultVersion and the constructor call in getInstance
     * all use. The last migration step in onUpgrade is oldVersion < 34, so raising this number
     * needs a matching new step there.
     */
    public static final int DB_VERSION = 34;
    /**
     * Pool returned by getExecutor and shut down in close, so it lives exactly as long as this
     * helper.
     */
    public final ExecutorService ioExecutor;
    /**
     * Raw password kept after construction because onCreate and onUpgrade need its bytes to
     * encrypt the RepairKit master backup.
     */
    public final String passphrase;

    /**
     * Returns the compiled constant, not the version stored in the open file.
     */
    @Override
    public int getVersion() {
        return DB_VERSION;
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built helper to
     * other threads. The suppression is there because the helper holds a Context in a static
     * field.
     */
    @SuppressLint("StaticFieldLeak")
    public volatile static ImSqliteOpenHelper instance;
    /**
     * The DAO and store fields below start null, are filled by their getters on first call and are
     * returned as-is afterwards.
     */
    public Dao<IMMessage, Integer> messageDao;
    public Dao<IMSession, Integer> sessionDao;
    public ImSearchStore teamDao;
    public GroupMemberDaoHolder memberDao;
    public FileStateDao fileStateDao;
    public Dao<IMSetting, Integer> settingDao;

    /**
     * Double-checked locking on the class: only the first caller while instance is null builds the
     * helper. Every later caller gets the same object until release clears it.
     */
    @NonNull
    public static ImSqliteOpenHelper getInstance() {
        if (instance == null) {
            synchronized (ImSqliteOpenHelper.class) {
                if (instance == null)
                    instance = new ImSqliteOpenHelper(MIMClient.getContext(), DbConfigUtil.getDbFileName(), DbConfigUtil.getDbPassword(), DB_VERSION);
            }
        }
        return instance;
    }

    /**
     * Synchronized on the class, like release, so it never sees a helper that release is halfway
     * through closing.
     */
    public static synchronized boolean isReleased() {
        return instance == null;
    }

    /**
     * Closes the helper and then nulls the field. The next getInstance therefore builds a new
     * helper, reading the file name and password from DbConfigUtil again.
     */
    public static synchronized void release() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    /**
     * password.getBytes() uses the platform default charset, and the RepairKit backups use the
     * same conversion, so the two keys stay identical. A null password throws NullPointerException
     * here.
     */
    public ImSqliteOpenHelper(Context context, String dbName, String password, int newVersion) {
        super(context, dbName, password.getBytes(), cipherSpec, null, newVersion, new SidecarFileCleaner());
        this.passphrase = password;
        // With zero core threads, an unbounded maximum and a SynchronousQueue, each task either
        // takes an idle thread or starts a new one, and is never queued. Threads idle for 60
        // seconds exit. They are daemons named im-io-thread-N, so they do not keep the process
        // alive.
        this.ioExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<>(),
                new BasicThreadFactory.Builder()
                        .namingPattern("im-io-thread-%d")
                        .daemon(true)
                        .build());
    }

    /**
     * The first call asks OrmLite for the IMMessage DAO, and later calls return the cached one.
     * close nulls the cache, so a reused helper would build it again.
     */
    @Override
    public Dao<IMMessage, Integer> getMessageDao() throws SQLException {
        if (messageDao == null) {
            messageDao = getDao(IMMessage.class);
        }
        return messageDao;
    }

    @Override
    public Dao<IMSession, Integer> getSessionDao() throws SQLException {
        if (sessionDao == null) {
            sessionDao = getDao(IMSession.class);
        }
        return sessionDao;
    }

    /**
     * Wraps the TeamInfo DAO in ImSearchStore and caches the wrapper in teamDao, the same field
     * that close clears.
     */
    @Override
    public ImSearchStore getSearchStore() throws SQLException {
        if (teamDao == null) {
            teamDao = new ImSearchStore(getDao(TeamInfo.class));
        }
        return teamDao;
    }

    /**
     * Wraps the FileStateInfo DAO in FileStateDao and caches it in fileStateDao.
     */
    @Override
    public FileStateDao getDataStore() throws SQLException {
        if (fileStateDao == null) {
            fileStateDao = new FileStateDao(getDao(FileStateInfo.class));
        }
        return fileStateDao;
    }

    /**
     * Builds a new MsgRecallDao over the RecallMsg DAO on every call, with nothing cached.
     */
    @Override
    public RecallStore getFileStore() throws SQLException {
        return new MsgRecallDao(getDao(RecallMsg.class));
    }

    /**
     * Wraps the Member DAO in GroupMemberDaoHolder and caches it in memberDao.
     */
    @Override
    public GroupMemberDaoHolder getMemberStore() throws SQLException {
        if (memberDao == null) {
            memberDao = new GroupMemberDaoHolder(getDao(Member.class));
        }
        return memberDao;
    }

    @Override
    public Dao<IMSetting, Integer> getSettingDao() throws SQLException {
        if (settingDao == null) {
            settingDao = getDao(IMSetting.class);
        }
        return settingDao;
    }

    /**
     * Always hands out the writable handle. As with Android's open-helper API, the first open runs
     * onConfigure and then onCreate or onUpgrade.
     */
    @Override
    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    /**
     * Goes through the overridden getDatabaseName, so the name comes from DbConfigUtil at the
     * moment of the call.
     */
    @Override
    public String getDbName() {
        return getDatabaseName();
    }

    @Override
    @NonNull
    public ExecutorService getExecutor() {
        return ioExecutor;
    }

    /**
     * Order matters here. The cached DAOs are dropped first, then the executor stops taking new
     * tasks while running ones finish, then any open transaction is ended before the handle
     * closes.
     */
    @Override
    public void close() {
        messageDao = null;
        sessionDao = null;
        teamDao = null;
        memberDao = null;
        settingDao = null;
        ioExecutor.shutdown();
        SQLiteDatabase db = getReadableDatabase();
        if (null != db && db.isOpen()) {
            // Ends a pending transaction, which under the Android-style API rolls it back unless
            // it was marked successful.
            if (db.inTransaction()) {
                db.endTransaction();
                ImLogger.getInstance().i("close db:endTransaction");
            }
            db.close();
        }
        super.close();
    }

    /**
     * Runs each time the database is opened, before onCreate or onUpgrade. WAL lets readers run
     * alongside a writer, and async checkpointing moves WAL checkpoints off the thread that
     * commits.
     */
    @Override
    public void onConfigure(final SQLiteDatabase db) {
        super.onConfigure(db);
        db.enableWriteAheadLogging();
        db.setAsyncCheckpointEnabled(true);
        db.setTraceCallback(new SQLiteTrace() {

            // 连接池繁忙只上报一次
            private final AtomicBoolean reported = new AtomicBoolean();

            @Override
            public void onConnectionObtained(SQLiteDatabase db, String threadName, long duration, boolean isInitial) {

            }

            // compareAndSet lets only the first busy event dump the connection state to the log
            // and send an ImSqlBusyException naming the waiting SQL and thread to every
            // ImOptionListener. Later busy events from this callback do nothing.
            @Override
            public void onConnectionPoolBusy(SQLiteDatabase database, String sql, List<String> args, String threadName) {
                if (reported.compareAndSet(false, true)) {
                    StringBuilder sb = new StringBuilder();
                    database.dump(new StringBuilderPrinter(sb), true);
                    ImLogger.getInstance().i(sb.toString());
                    ListenerDispatcher.getInstance()
                            .listenersOf(ImOptionListener.class)
                            .forEach(ref -> ref.report(new ImSqlBusyException("SQL: " + sql + " is waiting for execution in thread: " + threadName)));
                }
            }

            // Unlike the busy case, this reports every corruption event, with no deduplication.
            @Override
            public void onDatabaseCorrupted(SQLiteDatabase db) {
                ListenerDispatcher.getInstance()
                        .listenersOf(ImOptionListener.class)
                        .forEach(ref -> ref.report(new Exception("Database corrupted!")));
            }

            @Override
            public void onSQLExecuted(SQLiteDatabase db, String sql, int version, long duration) {
                MIMClient.isDebug();
            }
        });
    }

    /**
     * Fresh installs get every table from its ORM mapping. onUpgrade does not run on a new file,
     * so the two composite indexes that migration steps 31 and 32 add are created directly here.
     * TableUtils can throw SQLException; the catch below only prints it, and the create does not
     * fail.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            ImLogger.getInstance().i("ImSQLiteOpenHelper onCreate");
            TableUtils.createTableIfNotExists(connectionSource, IMMessage.class);
            TableUtils.createTableIfNotExists(connectionSource, TeamInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, FileStateInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, Member.class);
            TableUtils.createTableIfNotExists(connectionSource, IMSetting.class);
            TableUtils.createTableIfNotExists(connectionSource, IMSession.class);
            TableUtils.createTableIfNotExists(connectionSource, RecallMsg.class);
            db.execSQL("CREATE INDEX `msg_sid_delivery_idx` ON `Message` ( `sId` ASC , `msgDeliveryState` ASC )");
            db.execSQL("CREATE INDEX `msg_sid_timestamp_idx` ON `Message` ( `sId` ASC , `timestamp` ASC )");
            // Saves the schema master info to the database path plus -mbak, encrypted with the
            // same password bytes, so RepairKit can later recover data from a corrupted file.
            RepairKit.MasterInfo.save(db, db.getPath() + "-mbak", passphrase.getBytes());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each block runs when oldVersion is below its threshold, and the blocks run top to bottom.
     * Upgrading from 20 runs every block from 21 through 34; upgrading from 33 runs only the 34
     * block. newVersion is never checked.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
        long begin = System.currentTimeMillis();
        try {
            if (oldVersion < 2) {
                db.execSQL("ALTER TABLE FileStateInfo ADD `error_code` INTEGER;");
            }

            if (oldVersion < 3) {
                db.execSQL("ALTER TABLE Message ADD COLUMN `app_key` TEXT;");
                db.execSQL("ALTER TABLE Message ADD COLUMN `fApp` TEXT;");
                db.execSQL("ALTER TABLE Message ADD `atAppkeys` TEXT;");
                db.execSQL("ALTER TABLE Message ADD `readAppkeys` TEXT;");
                db.execSQL("ALTER TABLE TeamInfo ADD `ownerApp` VARCHAR;");
                db.execSQL("ALTER TABLE Member ADD `accountApp` VARCHAR;");
            }
            // Removes stored rows with type 3 and subtypes 3 and 1; step 8 later removes subtype 2
            // as well.
            if (oldVersion < 6) {
                db.execSQL("DELETE FROM Message WHERE type = 3 AND subtype = 3");
                db.execSQL("DELETE FROM Message WHERE type = 3 AND subtype = 1");
            }
            if (oldVersion < 8) {
                db.execSQL("DELETE FROM Message WHERE type = 3 AND subtype = 2");
            }
            if (oldVersion < 11) {
                // 删除团队昵称
                db.execSQL("DROP TABLE IF EXISTS NickInTeam");
            }
            if (oldVersion < 12) {
                // 新加字段为了上次查询群成员信息加的时间戳
                db.execSQL("ALTER TABLE TeamInfo ADD `queryMembersTimestamp` INTEGER DEFAULT 0;");
            }
            if (oldVersion < 13) {
                // Step 18 repeats this drop, and IF EXISTS turns the second one into a no-op.
                db.execSQL("DROP TABLE  IF EXISTS SentMessage");
            }
            if (oldVersion < 16) {
                // 新增message可见性字段
                db.execSQL("ALTER TABLE Message ADD `visible` SMALLINT default 1;");
            }
            if (oldVersion < 17) {
                db.execSQL("ALTER TABLE Message ADD `flags` INT default 0;");
            }
            if (oldVersion < 18) {
                db.execSQL("DROP TABLE  IF EXISTS SentMessage");
            }
            if (oldVersion < 19) {
                db.execSQL("DROP INDEX IF EXISTS talkerId");
                db.execSQL("DROP TABLE IF EXISTS Talker");
            }
            if (oldVersion < 20) {
                //消息会话顺序号
                db.execSQL("ALTER TABLE Message ADD `sq` INT default 0;");
            }
            // Adds isAtMe and then backfills it. The username is wrapped in % for a substring
            // LIKE, so user u1 becomes %u1%. Rows are flagged when msgDeliveryState is 0, atIds
            // contains the user, readIds lacks it or is null, msgIsDeleted is not 2 and visible is
            // 1. The backfill is skipped when no username is known at upgrade time.
            if (oldVersion < 21) {
                db.execSQL("ALTER TABLE Message ADD `isAtMe` SMALLINT default 0;");
                //标记未读的@我消息
                if (!ImTextUtils.isEmpty(MIMClient.getUsername())) {
                    String uid = "%" + MIMClient.getUsername() + "%";
                    String sql = "update Message set `isAtMe` = 1 where `msgDeliveryState` = 0 and `atIds` like ? and (`readIds` not like ? or `readIds` ISNULL) and msgIsDeleted <> 2 AND visible = 1";
                    db.execSQL(sql, new String[]{uid, uid});
                }
                // A UNIQUE index fails if duplicate mid values already exist, and both index
                // creations fail if the index exists. The empty catches keep either failure from
                // aborting the migration.
                try {
                    db.execSQL("CREATE UNIQUE INDEX `Message_mid_idx` ON `Message` ( `mid` );");
                } catch (Exception ignored) {
                }
                try {
                    db.execSQL("CREATE INDEX `Message_sid_idx` ON `Message` ( `sId` )");
                } catch (Exception ignored) {
                }
            }
            if (oldVersion < 22) {
                // Builds the Session table from the IMSession mapping instead of hand-written SQL.
                TableUtils.createTableIfNotExists(cs, IMSession.class);
            }

            // Repeats the column step 12 added. For databases that went through step 12 the ALTER
            // fails on the existing column and the catch absorbs it, so only files without the
            // column gain it.
            if (oldVersion < 23) {
                try {
                    db.execSQL("ALTER TABLE TeamInfo ADD `queryMembersTimestamp` INTEGER DEFAULT 0;");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (oldVersion < 24) {
                try {
                    db.execSQL("ALTER TABLE TeamInfo ADD `topAccount` TEXT;");
                    db.execSQL("ALTER TABLE TeamInfo ADD `topAppkey` TEXT;");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (oldVersion < 25) {
                try {
                    db.execSQL("ALTER TABLE Session ADD `mute` INTEGER DEFAULT 0;");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (oldVersion < 26) {
                try {
                    db.execSQL("ALTER TABLE TeamInfo ADD `business_type` INT default 0;");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (oldVersion < 27) {
                try {
                    db.execSQL("ALTER TABLE Session ADD `weight` INT default 0;");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (oldVersion < 28) {
                try {
                    db.execSQL("ALTER TABLE TeamInfo ADD `client_custom` TEXT;");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // All seven ALTERs share one try, so the first failure skips the rest of this block,
            // and the failure is only logged.
            if (oldVersion < 29) {
                try {
                    db.execSQL("ALTER TABLE Session ADD `subTitle` TEXT;");
                    db.execSQL("ALTER TABLE Session ADD `draft` TEXT;");
                    db.execSQL("ALTER TABLE Session ADD `icon` TEXT;");
                    db.execSQL("ALTER TABLE Session ADD `msgId` INT default 0;");
                    db.execSQL("ALTER TABLE Session ADD `msgSendState` INT default 0;");
                    db.execSQL("ALTER TABLE Session ADD `flags` INT default 0;");
                    db.execSQL("ALTER TABLE Session ADD `sidType` INT default 0;");
                } catch (Exception e) {
                    ImLogger.getInstance().e(e);
                }
            }
            if (oldVersion < 30) {
                // This ALTER has no try of its own. If it fails, the outer catch reports the error
                // and rethrows, and the upgrade is aborted.
                db.execSQL("ALTER TABLE Session ADD `appkey` TEXT;");
            }
            // If the first index fails, the catch skips the second. onCreate makes only the second
            // one on fresh installs.
            if (oldVersion < 31) {
                try {
                    db.execSQL("CREATE INDEX `msg_delivery_idx` ON `Message` ( `msgDeliveryState` ASC )");
                    db.execSQL("CREATE INDEX `msg_sid_delivery_idx` ON `Message` ( `sId` ASC , `msgDeliveryState` ASC )");
                } catch (Exception e) {
                    ImLogger.getInstance().e(e);
                }
            }
            if (oldVersion < 32) {
                try {
                    db.execSQL("CREATE INDEX `msg_sid_timestamp_idx` ON `Message` ( `sId` ASC , `timestamp` ASC )");
                } catch (Exception e) {
                    ImLogger.getInstance().e(e);
                }
            }
            if (oldVersion < 33) {
                try {
                    // The recall table is made with raw SQL, with mid as the text primary key,
                    // while fresh installs get it from the RecallMsg mapping in onCreate.
                    db.execSQL("CREATE TABLE `recall_msg` (" +
                            "`mid` TEXT NOT NULL," +
                            "`timestamp` INTEGER NOT NULL," +
                            "PRIMARY KEY(`mid`)" +
                            ");");
                } catch (Exception e) {
                    ImLogger.getInstance().e(e);
                }
            }
            if (oldVersion < 34) {
                try {
                    db.execSQL("CREATE INDEX `msg_at_me_idx` ON `Message` ( `isAtMe` )");
                } catch (Exception e) {
                    ImLogger.getInstance().e(e);
                }
            }
            // Refreshes the RepairKit backup so it describes the migrated schema, not the old one.
            RepairKit.MasterInfo.save(db, db.getPath() + "-mbak", passphrase.getBytes());
        } catch (Exception e) {
            ImLogger.getInstance().e(e);
            ListenerDispatcher.getInstance()
                    .listenersOf(ImOptionListener.class)
                    .forEach(ref -> ref.report(e));
            throw new RuntimeException(e);
        }
        // Reached only when no exception escaped, so only successful upgrades log their duration.
        long spend = System.currentTimeMillis() - begin;
        ImLogger.getInstance().d("onUpgrade" + " cost:" + spend + "ms");
    }


    /**
     * Static form of getVersion, for callers that have no helper instance.
     */
    public static int getDefaultVersion() {
        return DB_VERSION;
    }

    /**
     * Reads DbConfigUtil each time instead of keeping the dbName passed to the constructor, so it
     * follows the current configuration.
     */
    @Override
    public String getDatabaseName() {
        return DbConfigUtil.getDbFileName();
    }
}
