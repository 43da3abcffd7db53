package com.drarezo.sysconfig

import com.google.gson.JsonObject

/**
 * One server-side setting: its code and its value.
 */
class ServerInfoResult {
    var code: String = ""
    var value: JsonObject = JsonObject()
}
