package org.jivesoftware.smack;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for aSmack's AndroidConnectionConfiguration (the Android build of Smack is not served;
 * Smack 3.2.1 is): a ConnectionConfiguration built for a host and port, or for a service name whose
 * server is found through its DNS SRV record, plus the SSL context to use for TLS.
 */
public class AndroidConnectionConfiguration extends ConnectionConfiguration {

    private SSLContext customSSLContext;

    public AndroidConnectionConfiguration(String host, int port, String serviceName) {
        super(host, port, serviceName);
    }

    /**
     * Looks the service's server up in DNS (Smack's SRV lookup, falling back to the name itself on
     * the standard port).
     */
    public AndroidConnectionConfiguration(String serviceName) throws XMPPException {
        super(serviceName);
    }

    public void setCustomSSLContext(SSLContext context) {
        this.customSSLContext = context;
    }

    public SSLContext getCustomSSLContext() {
        return customSSLContext;
    }
}
