/*
 * Holds the latest sticker change, starting from a default StickerChange; postChange can be called
 * from any thread.
 */
package sticker.support

import androidx.lifecycle.LiveData
import com.drarezo.sticker.model.StickerChange

class StickerChangeLiveData : LiveData<StickerChange>() {
    init {
        value = StickerChange()
    }

    fun postChange(change: StickerChange) {
        postValue(change)
    }
}
