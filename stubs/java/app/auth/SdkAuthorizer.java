/* Stand-in for the card-recognition engine's licence check (native engine, not served): there is
 * no licence here, so the engine never counts as authorised. */
package app.auth;

public class SdkAuthorizer {
    public static boolean isInitialized() {
        return false;
    }
}
