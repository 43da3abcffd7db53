// Stand-in for com.baidu.location.BDLocationListener (Baidu location SDK, not served): the callback the
// stand-in LocationClient calls with each fix (null when there is none).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
