/*
 * Picks one of five AppBrandUI classes from an app-brand id, and declares a log tag plus string
 * keys that the task view and lifecycle callbacks read from bundles and intents.
 */
package com.drarezo.appbrand

internal const val APP_BRAND_TAG = "AppBrandUI"

/**
 * Digits are tested in order 1 to 4 and the first match wins: "a21" gives AppBrandUI1, and an id
 * with none of them gives AppBrandUI5.
 */
internal fun getAppBrandClass(appBrandId: String): Class<*> {
    return when {
        appBrandId.contains('1', ignoreCase = true) -> AppBrandUI1::class.java
        appBrandId.contains('2', ignoreCase = true) -> AppBrandUI2::class.java
        appBrandId.contains('3', ignoreCase = true) -> AppBrandUI3::class.java
        appBrandId.contains('4', ignoreCase = true) -> AppBrandUI4::class.java
        else -> AppBrandUI5::class.java
    }
}

const val TASK_ID = "taskId"
const val TASK_STATE = "taskState"
const val APP_BRAND_ID = "appBrandId"
const val NAME = "appBrandName"
const val ICON = "appBrandIcon"
const val EMP_ID = "empId"
const val RECENT_TASK_NAME = "recentTaskName"
const val FROM_FLOAT_BUTTON = "fromFloatButton"
const val URL = "appBrandUrl"
const val FLOAT_BUTTON_X = "locationX"
const val FLOAT_BUTTON_Y = "locationY"
const val RELOAD = "reload"
const val FORCE_HIDE = "forceHide"
