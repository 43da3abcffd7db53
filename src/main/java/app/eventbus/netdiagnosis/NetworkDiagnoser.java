/*
 * Runs a network check on a background thread and reports as it goes. It records the active
 * connection's type, then for the host and each extra domain the DNS answer and a reachability
 * probe of each resolved address. Every line is added to a shared report and posted to the
 * listener on the main thread, and the whole report is posted once at the end.
 */
package app.eventbus.netdiagnosis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;

/**
 * Checks the network towards a host: connection type, then for the host and each extra domain
 * its DNS answer and whether its addresses answer (with times when detailed).
 */
public class NetworkDiagnoser {

    private final Context context;
    private final String host;
    private final NetDiagnoListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every run and locked in diagnose, so concurrent runs take turns instead of mixing
     * their lines.
     */
    private final StringBuilder report = new StringBuilder();
    private boolean detailed;

    public NetworkDiagnoser(Context context, String host, NetDiagnoListener listener) {
        this.context = context.getApplicationContext();
        this.host = host;
        this.listener = listener;
    }

    public void setDetailed(boolean detailed) {
        this.detailed = detailed;
    }

    /** Runs on its own thread; domains are checked after the host. */
    public void diagnose(String[] domains) {
        new Thread(() -> {
            // A second call waits here until the first run finishes, then clears the report and
            // starts its own. domains must not be null; an empty array checks only the host.
            synchronized (report) {
                report.setLength(0);
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
                step(info != null && info.isConnected() ? "Network: " + info.getTypeName() + "\n" : "Network: not connected\n");
                check(host);
                for (String domain : domains) {
                    check(domain);
                }
                // Copied to a String before posting, so a later run's reset can't change what the
                // listener receives.
                String result = report.toString();
                mainHandler.post(() -> listener.onNetDiagnoFinished(result));
            }
        }, "NetworkDiagnoser").start();
    }

    private void check(String name) {
        long start = System.currentTimeMillis();
        InetAddress[] addresses;
        try {
            addresses = InetAddress.getAllByName(name);
        } catch (Exception e) {
            step("DNS " + name + ": failed (" + e.getMessage() + ")\n");
            return;
        }
        StringBuilder line = new StringBuilder("DNS " + name + ":");
        for (InetAddress address : addresses) {
            line.append(' ').append(address.getHostAddress());
        }
        // The time covers only the lookup; for example, a 42 ms lookup adds " (42ms)" when
        // detailed is set.
        step(line.append(detailed ? " (" + (System.currentTimeMillis() - start) + "ms)\n" : "\n").toString());
        for (InetAddress address : addresses) {
            long begin = System.currentTimeMillis();
            boolean reachable;
            try {
                // Addresses are probed one after another for up to 3000 ms each, so two silent
                // addresses add about 6 s. Errors count as no answer.
                reachable = address.isReachable(3000);
            } catch (Exception e) {
                reachable = false;
            }
            step("Reach " + address.getHostAddress() + ": " + (reachable ? "ok" : "no answer")
                    + (detailed ? " (" + (System.currentTimeMillis() - begin) + "ms)\n" : "\n"));
        }
    }

    private void step(String text) {
        report.append(text);
        mainHandler.post(() -> listener.onNetDiagnoUpdated(text));
    }
}
