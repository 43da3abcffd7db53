package com.branoro.mika.rest.result;

/**
 * A scene of the service-account assistant: invokeWay 1 posts invokeParams to invokeUrl, 2 opens
 * invokeUrl as an H5 page; msgTemplate is the chat message made from the answer. The templates
 * hold {C_...}, {M_...} and {R_...} placeholders.
 */
public class MikaScene {
    private String operation;
    private int invokeWay;
    private String invokeUrl;
    private String invokeParams;
    private String msgTemplate;

    public String getOperation() {
        return operation;
    }

    public int getInvokeWay() {
        return invokeWay;
    }

    public String getInvokeUrl() {
        return invokeUrl;
    }

    public String getInvokeParams() {
        return invokeParams;
    }

    public String getMsgTemplate() {
        return msgTemplate;
    }

    @Override
    public String toString() {
        return "MikaScene{" + operation + ", invokeWay=" + invokeWay + "}";
    }
}
