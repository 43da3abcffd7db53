// Stand-in for com.alibaba.wireless.security.framework.SGProxyActivity (Alibaba Security Guard SDK's plugin host
// activity, not served): a plain host Activity the plugin intents are addressed to.
package com.alibaba.wireless.security.framework;

import android.app.Activity;

public class SGProxyActivity extends Activity {
}
