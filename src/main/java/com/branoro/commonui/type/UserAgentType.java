package com.branoro.commonui.type;

/**
 * Who opened a web page. The agent is a format taking the app version, the language and the
 * package name; the web screens append it to the WebView's user agent.
 */
public enum UserAgentType {
    Unknown("Unknown"),
    AppStore("AppStore"),
    FOUND("Found"),
    IMPush("IMPush"),
    LINK("Link"),
    ServiceNo("ServiceNo");

    private final String agent;

    UserAgentType(String name) {
        this.agent = name + "/%s (%s; %s)";
    }

    public String getAgent() {
        return agent;
    }
}
