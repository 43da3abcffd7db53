/*
 * Caches the reply-sticker LiveData that StickerCore emits, keyed by message id.
 * getReplyStickerList returns null for a message id until loadReplyStickerList has emitted for it,
 * and onCleared drops every cached entry.
 */
package com.drarezo.session.chat

import androidx.lifecycle.LiveData
import com.drarezo.sticker.core.StickerCore
import com.drarezo.sticker.model.ReplySticker
import androidx.lifecycle.ViewModel
import io.reactivex.Observable

class ReplyStickerViewModel : ViewModel() {
    private val replyMap by lazy { LinkedHashMap<String, LiveData<List<ReplySticker>>>() }

    fun getReplyStickerList(mid: String): LiveData<List<ReplySticker>>? {
        return replyMap[mid]
    }

    fun loadReplyStickerList(mid: String, pull: Boolean): Observable<Pair<Boolean, LiveData<List<ReplySticker>>>> {
        return StickerCore.getInstance().getReplyStickerList(mid, pull)
                .doOnNext {
                    replyMap[mid] = it.second
                }
    }

    override fun onCleared() {
        replyMap.clear()
    }
}
