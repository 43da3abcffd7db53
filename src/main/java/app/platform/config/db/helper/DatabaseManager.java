/*
 * Opens one ORMLite database per signed-in user, named "service_" plus the uid plus ".db", and
 * holds it as a synchronized singleton. logout closes and forgets it, so the next getHelper opens
 * the file of whichever uid is then the last signed in. onCreate makes the three ORMLite tables
 * and a raw menu table.
 */
package app.platform.config.db.helper;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteCipherSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.branoro.serviceno.SnContext;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServiceMessageInfo;
import com.branoro.serviceno.info.ServicePushInfo;

import java.sql.SQLException;

/** The signed-in user's database of service accounts, their messages and menus. */
public class DatabaseManager extends OrmLiteCipherSqliteOpenHelper {
    /**
     * onUpgrade does nothing, so raising this number leaves existing tables as they are.
     */
    private static final int VERSION = 1;
    private static DatabaseManager helper;

    private DatabaseManager(Context context, String name) {
        super(context, name, null, VERSION, null);
    }

    public static synchronized DatabaseManager getHelper(Context context) {
        if (helper == null) {
            // The uid is read only when the helper is first made; for uid "42" the file is
            // "service_42.db", and it stays in use until logout, even if the user changes.
            String uid = ((SnContext) context.getApplicationContext()).getLastUid();
            // Built on the application context, so the singleton does not keep the caller's
            // activity alive.
            helper = new DatabaseManager(context.getApplicationContext(), "service_" + uid + ".db");
        }
        return helper;
    }

    /** Closes the user's database; the next user opens their own. */
    public static synchronized void logout() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, ServiceInfo.class);
            TableUtils.createTable(connectionSource, ServicePushInfo.class);
            TableUtils.createTable(connectionSource, ServiceMessageInfo.class);
            // Raw SQL table with one menus text per service id.
            database.execSQL("CREATE TABLE ServiceMenuTable (sid TEXT PRIMARY KEY, menus TEXT)");
        } catch (SQLException e) {
            // onCreate cannot throw SQLException, so a failed table creation becomes an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
