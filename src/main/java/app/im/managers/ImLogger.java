/*
 * Passes each log call to the Logger singleton, first formatting the text or turning a throwable
 * into its stack trace. Reads and writes LoginHistory rows through the common database's entity
 * DAO. saveLoginHistory throws its SQLException to the caller, while existsLoginUser logs it and
 * answers false.
 */
package app.im.managers;

import android.util.Log;

import com.drarezo.im.Logger;
import com.drarezo.im.api.manager.LogManager;

import java.sql.SQLException;

import app.database.ImCommonDbHolder;
import app.im.member.LoginHistory;

/**
 * The IM core's log, written through {@link Logger}; it also keeps the login history of the
 * common database.
 */
public final class ImLogger implements LogManager {
    private static final ImLogger instance = new ImLogger();

    public static ImLogger getInstance() {
        return instance;
    }

    public void v(String msg) {
        Logger.INSTANCE.v(msg);
    }

    public void d(String msg) {
        Logger.INSTANCE.d(msg);
    }

    public void i(String format, Object... args) {
        // With no args the text is logged as given, so a message such as "100%" is not run through
        // String.format, which would throw on it.
        Logger.INSTANCE.i(args.length == 0 ? format : String.format(format, args));
    }

    public void e(String msg) {
        Logger.INSTANCE.e(msg);
    }

    public void e(Throwable tr) {
        Logger.INSTANCE.e(Log.getStackTraceString(tr));
    }

    /**
     * Records a login of this user, one row per empId.
     */
    public void saveLoginHistory(String username, String empId) throws SQLException {
        // Reusing the found row keeps its id, so createOrUpdate updates it instead of adding a
        // second row for the same empId.
        LoginHistory history = ImCommonDbHolder.getInstance().getEntityDao().queryBuilder().where().eq("empId", empId).queryForFirst();
        if (history == null) {
            history = new LoginHistory();
        }
        history.setUsername(username);
        history.setEmpId(empId);
        history.setTimestamp(System.currentTimeMillis());
        ImCommonDbHolder.getInstance().getEntityDao().createOrUpdate(history);
    }

    public boolean existsLoginUser(String username) {
        try {
            return ImCommonDbHolder.getInstance().getEntityDao().queryBuilder().where().eq("username", username).countOf() > 0;
        } catch (SQLException e) {
            e(e);
            return false;
        }
    }
}
