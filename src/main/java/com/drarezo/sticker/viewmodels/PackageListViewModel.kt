/*
 * Gives the UI package lists from the shared PackageRepository: the three list properties are read
 * from the repository once, at construction, and observeCount passes its force flag straight to
 * fetchPackageList.
 */
package com.drarezo.sticker.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.drarezo.sticker.database.PackageRepository
import com.drarezo.sticker.model.StickerPackage

class PackageListViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Declared before the list properties because their initializers run at construction and
     * resolve this lazy value at once; placed below them, it would be read before its delegate
     * exists.
     */
    private val packageRepository by lazy {
        //调用单例方法
        PackageRepository.getInstance(application)
    }

    //全部的表情包数据
    val allPackages: LiveData<List<StickerPackage>> = packageRepository.getRecentPackages()
    //启用的表情包
    val enabledPackages = packageRepository.getAllPackages()
    //隐藏或未启用的表情包
    val hiddenPackages = packageRepository.getLocalPackages()

    fun observeCount(force: Boolean) = packageRepository.fetchPackageList(force)
}
