/*
 * ImException subtype whose message is always the fixed text "Call timeout".
 */
package com.drarezo.im

import androidx.annotation.Keep

@Keep
class ImCallTimeoutException : ImException("Call timeout")
