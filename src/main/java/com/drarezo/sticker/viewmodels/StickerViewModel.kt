/*
 * Base ViewModel that gives the UI emoticons and custom stickers from StickerRepository.
 * sysStickerList is a state flow that syncPackage hands to loadStickerList together with a package
 * id.
 */
package com.drarezo.sticker.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.drarezo.sticker.database.StickerRepository
import com.drarezo.sticker.emojicon.Emoticon
import com.drarezo.sticker.model.Sticker
import kotlinx.coroutines.flow.MutableStateFlow

open class StickerViewModel(application: Application) : AndroidViewModel(application) {

    private val stickerRepository by lazy { StickerRepository.getInstance(getApplication()) }

    /**
     * 读取表情列表,emoji系统表情
     */
    val emoticons: List<Emoticon> get() = stickerRepository.getDefaultEmoticons()

    val sysStickerList by lazy { MutableStateFlow<List<Sticker>>(emptyList()) }

    fun refresh() = stickerRepository.loadCustomStickers()

    fun getStickers(): LiveData<List<Sticker>> = stickerRepository.observeCustomStickers()

    /**
     * Only the repository call receives sysStickerList; no code in this class writes to it.
     */
    fun syncPackage(packageId: String) = stickerRepository.loadStickerList(packageId, sysStickerList)

}
