/*
 * Sums the bytes that the system's network statistics give to this app's uid, with one total for
 * mobile and one for Wi-Fi, each over the whole recorded history.
 */
package app.eventbus.net.traffic;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Process;

import com.drarezo.log.MLog;

/** Bytes this app has received and sent, by network. */
public final class TrafficStatsUtils {

    private TrafficStatsUtils() {
    }

    /** {mobile, Wi-Fi} bytes (received + sent) since the device's stats began; 0 where the system does not tell. */
    public static long[] getTrafficBytes(Context context) {
        return new long[]{bytesOf(context, ConnectivityManager.TYPE_MOBILE), bytesOf(context, ConnectivityManager.TYPE_WIFI)};
    }

    private static long bytesOf(Context context, int networkType) {
        long total = 0;
        try {
            NetworkStatsManager manager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
            // A null subscriber id and a start of 0 ask for everything recorded for that network
            // type up to now.
            NetworkStats stats = manager.querySummary(networkType, null, 0, System.currentTimeMillis());
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            while (stats.hasNextBucket()) {
                stats.getNextBucket(bucket);
                // The summary holds buckets for every uid, so only the buckets of this process's
                // uid are added.
                if (bucket.getUid() == Process.myUid()) {
                    total += bucket.getRxBytes() + bucket.getTxBytes();
                }
            }
            stats.close();
        } catch (Exception e) {
            MLog.e(e);
        }
        return total;
    }
}
