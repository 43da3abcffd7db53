/*
 * Converts fastjson values to org.json by serializing them to a string and parsing that string
 * again.
 */
package app.web.bridge

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

fun JSONArray.toJsonArray(): org.json.JSONArray = org.json.JSONArray(toJSONString())

fun JSONObject.toJsonObject(): org.json.JSONObject = org.json.JSONObject(toJSONString())
