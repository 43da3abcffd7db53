// Stand-in for rangers.sdk.RangersUriConfig (DataRangers AppLog UriConfig, renamed package, not served): the
// report host and optional extra send urls.
package rangers.sdk;

public class RangersUriConfig {
    public final String host;
    public final String[] sendUrls;

    private RangersUriConfig(String host, String[] sendUrls) {
        this.host = host;
        this.sendUrls = sendUrls;
    }

    public static RangersUriConfig fromHost(String host, String[] sendUrls) {
        return new RangersUriConfig(host, sendUrls);
    }
}
