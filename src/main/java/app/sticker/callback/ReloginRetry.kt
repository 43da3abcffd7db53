/*
 * Specializes ExpiredRetry for sticker results by supplying the sticker core's re-login function.
 */
package app.sticker.callback

import com.drarezo.http.result.Result
import com.drarezo.http.rx.ExpiredRetry
import com.drarezo.sticker.core.StickerCore

class ReloginRetry<T : Result<*>> : ExpiredRetry<T>(StickerCore.getInstance().requestReLoginFunction)
