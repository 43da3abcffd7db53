/*
 * ImException subtype whose message is always the fixed text "Canceled".
 */
package com.drarezo.im

import androidx.annotation.Keep

@Keep
class ImCancelException : ImException("Canceled")
