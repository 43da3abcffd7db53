/*
 * Fires the share for each ShareAction an RxJava chain emits, and ignores a null action.
 */
package com.drarezo.share

import com.umeng.socialize.ShareAction
import io.reactivex.functions.Consumer

class ShareConsumer : Consumer<ShareAction> {
    companion object {
        val instance = ShareConsumer()
    }

    @Throws(Exception::class)
    override fun accept(t: ShareAction?) {
        t?.share()
    }


}
