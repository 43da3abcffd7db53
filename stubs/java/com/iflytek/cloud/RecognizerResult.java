// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, vendor Msc.jar, not served): one recognition result as JSON text.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
