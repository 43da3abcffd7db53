/*
 * Holds a process-wide debug switch that BeaconClient.setDebug writes.
 */
package beacon.client;

public final class DebugFlags {

    public static boolean enabled;
}
