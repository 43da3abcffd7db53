// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, vendor Msc.jar, not served): engine init callback.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
