// Stand-in for rangers.sdk.RangersConfig (DataRangers AppLog InitConfig, renamed package, not served).
package rangers.sdk;

import rangers.crypto.RangersEncryptor;

public class RangersConfig {
    public final String appId;
    public final String channel;
    RangersEncryptor encryptor;
    RangersUriConfig uriConfig;
    RangersLogger logger;
    boolean autoTrackEnabled = true;
    boolean abEnabled;

    public RangersConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setEncryptor(RangersEncryptor encryptor) { this.encryptor = encryptor; }
    public void setUriConfig(RangersUriConfig uriConfig) { this.uriConfig = uriConfig; }
    public void setLogger(RangersLogger logger) { this.logger = logger; }
    public void setAutoTrackEnabled(boolean enabled) { this.autoTrackEnabled = enabled; }
    public void setAbEnabled(boolean enabled) { this.abEnabled = enabled; }
}
