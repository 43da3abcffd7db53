// Stand-in for com.tencent.bugly.crashreport.crash.h5.H5JavaScriptInterface (Bugly's H5 exception bridge):
// only the type the app hands on; the stand-in never installs it.
package com.tencent.bugly.crashreport.crash.h5;

public class H5JavaScriptInterface {
}
