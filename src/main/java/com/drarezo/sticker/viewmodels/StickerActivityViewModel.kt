/*
 * Extends StickerViewModel with a debounced sticker search and a listener for repository change
 * events. Callers write matchQuery, and after starCollectMatchStickers has started the collector,
 * each settled query replaces matchedStickers. Change events either force a package refetch or
 * reload custom stickers through the inherited refresh.
 */
package com.drarezo.sticker.viewmodels

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.drarezo.sticker.database.PackageRepository
import com.drarezo.sticker.database.StickerRepository
import com.drarezo.sticker.model.Sticker
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

class StickerActivityViewModel(application: Application) : StickerViewModel(application) {

    private val stickerRepository by lazy { StickerRepository.getInstance(getApplication()) }
    private val packageRepository by lazy { PackageRepository.getInstance(application) }

    val loading = MutableStateFlow(false)

    val matchQuery = MutableStateFlow<String?>(null)

    val matchedStickers = MutableStateFlow<List<Sticker>>(emptyList())

    /**
     * Collects for the ViewModel's lifetime; favPacketChange is checked first, so an event with
     * both flags set only refetches packages and never calls refresh.
     */
    init {
        viewModelScope.launch {
            stickerRepository.stickerChange.collect {
                if (it.favPacketChange) {
                    packageRepository.fetchPackageList(true)
                } else if (it.forceUpdate) {
                    refresh()
                }
            }
        }
    }

    private var matchJob: Job? = null

    @FlowPreview
    fun starCollectMatchStickers() {
        // Ignores calls while a collector is running, so only one collector writes
        // matchedStickers.
        if (matchJob?.isActive == true) return
        matchJob = viewModelScope.launch {
            // Emits only after 250 ms with no newer query: typing "a" then "ab" within that time
            // gives one search for "ab", and a null or empty query clears the results without
            // searching.
            matchQuery.debounce(DEBOUNCE_MILLIS).collect { key ->
                matchedStickers.value = if (key.isNullOrEmpty()) emptyList() else {
                    stickerRepository.searchStickers(key)
                }
            }
        }
    }

    companion object {
        const val DEBOUNCE_MILLIS = 250L
    }

}
