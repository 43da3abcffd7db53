/*
 * Log tag, timestamp preference key and Intent/Bundle extra keys shared by the update activity,
 * fragment and install callback.
 */
package com.drarezo.main

internal const val TAG = "AppUpdate"
const val KEY_UPDATE_TIMESTAMP = "updateDialogTimestamp"
const val  EXTRA_PATH="path"
const val EXTRA_VERSION_INFO = "versionInfo"
const val EXTRA_ONLY_SHOW = "onlyShow"
const val EXTRA_ALWAYS_SHOW = "alwaysShow"
const val EXTRA_SHOW_DIALOG = "showDialog"
const val EXTRA_FORCE_REQUEST = "forceRequest"
