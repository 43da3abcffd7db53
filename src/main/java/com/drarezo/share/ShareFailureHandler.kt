/*
 * Logs an error from loading the thumbnail and then shares the given action anyway, just without
 * the thumbnail.
 */
package com.drarezo.share

import com.drarezo.log.MLog
import com.umeng.socialize.ShareAction
import io.reactivex.functions.Consumer

class ShareFailureHandler(private val action: ShareAction) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        MLog.e("shareWithThumb error:" + t?.message)
        //报错也分享
        action.share()
    }

}
