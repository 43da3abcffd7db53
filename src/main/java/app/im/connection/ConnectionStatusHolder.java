/*
 * Holds the connection status shared across threads and forwards each accepted change to
 * ImConnectionManager.onStatusChanged while holding its class lock.
 */
package app.im.connection;

import com.drarezo.im.api.type.StatusCode;

public class ConnectionStatusHolder {

    public static final ConnectionStatusHolder instance = new ConnectionStatusHolder();

    public static ConnectionStatusHolder getInstance() {
        return instance;
    }

    public volatile StatusCode status = StatusCode.UNKNOWN;

    public StatusCode getStatus() {
        return status;
    }

    public boolean isUnknown() {
        return status == StatusCode.UNKNOWN;
    }

    public void resetStatus() {
        synchronized (ConnectionStatusHolder.class) {
            status = StatusCode.UNKNOWN;
        }
    }

    public void setStatus(StatusCode newStatus) {
        synchronized (ConnectionStatusHolder.class) {
            // Repeats are skipped, and once KICKED or DISCONNECT is stored no change is accepted
            // until resetStatus; for example KICKED followed by CONNECTING leaves KICKED.
            if (status != newStatus && status != StatusCode.KICKED && status != StatusCode.DISCONNECT) {
                status = newStatus;
                ImConnectionManager.getInstance().onStatusChanged(newStatus);
            }
        }
    }

}
