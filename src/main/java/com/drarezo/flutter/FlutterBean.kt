/*
 * Holds only a TAG property set to the string Flutter.
 */
package com.drarezo.flutter

class FlutterBean {
    val TAG = "Flutter"
}
