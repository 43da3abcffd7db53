/*
 * Fetches the advert list from the server and queues each advert as a dialog request in the
 * activity's DialogChain, then advances the chain. Adverts whose adType equals AdvertData.TYPE_H5
 * first have their module looked up and downloaded, unless the module already exists and is not
 * updatable. The other adverts wait until each of those lookups or downloads has finished, and
 * failed ones are dropped from the list. downLoadAdvert shares two lists across its asynchronous
 * callbacks: a pending list and the full advert list. Whichever callback empties the pending list
 * hands the full list to addDialogChain. saveReadInfo separately reports a push id as read.
 */
package com.drarezo.main.advert

import androidx.fragment.app.FragmentActivity
import app.eventbus.HttpClients
import app.eventbus.rx.transformer.ResultTransformer
import com.google.gson.Gson
import com.drarezo.base.LifecycleActivity
import com.drarezo.http.result.Result
import com.drarezo.log.MLog
import com.drarezo.main.advert.result.AdvertData
import com.drarezo.util.DialogChain
import com.branoro.map.sdk.bean.ModuleBean
import com.branoro.map.sdk.core.ModuleCoreImpl
import com.branoro.map.sdk.core.ModuleUpdateListener
import com.branoro.map.sdk.database.dao.ModuleDao
import com.branoro.map.sdk.model.ModuleInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class AdvertRequest {

    companion object {
        const val TAG = "AdvertRequest"

        @JvmStatic
        fun getAdvert(context: LifecycleActivity) {
            // The request is bound to the activity lifecycle and runs on the IO scheduler. Its
            // result arrives on the main thread, where the dialog chain is touched.
            HttpClients.client.viewAdvert()
                    .compose(ResultTransformer())
                    .compose(context.bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Result<List<AdvertData>>> { result ->
                        MLog.e("viewAdvert:${Gson().toJson(result)}")
                        // On an unsuccessful result, or a null or empty list, no dialog is queued
                        // and the chain only advances at the end.
                        if (result.isSuccess){
                            val advertData = result.data
                            if (advertData != null && advertData.isNotEmpty()){
                                // adverts of type 3 need their module downloaded before they are shown
                                val downloadAdvertData: MutableList<AdvertData> = ArrayList()
                                for (data in advertData) {
                                    if (data != null) {
                                        if (data.adType == AdvertData.TYPE_H5){
                                            downloadAdvertData.add(data)
                                        }
                                    }
                                }
                                // When any advert needs a module, queuing and advancing are left
                                // to downLoadAdvert, so this callback returns without calling
                                // next(). The whole list is passed so that adverts needing no
                                // download are shown together with the downloaded ones.
                                if (downloadAdvertData.size > 0){
                                    downLoadAdvert(context, downloadAdvertData, advertData as MutableList<AdvertData>)
                                    return@Consumer
                                }
                                // With no download needed, each advert becomes a chain request
                                // that shows an AdvertDialogFragment when processed, with its sq
                                // passed alongside.
                                for (data in advertData) {
                                    if (data != null) {
                                        DialogChain.get(context).add(object : DialogChain.Request {
                                            override fun process(chain: DialogChain) {
                                                val fragment = AdvertDialogFragment.newInstance(data)
                                                fragment.show(context.supportFragmentManager)
                                            }
                                        }, data.sq)
                                    }
                                }
                            }
                        }
                        // Advancing here lets the chain move on even when nothing was added, so
                        // later dialogs are not held up by an empty advert list.
                        DialogChain.get(context).next()
                    }, Consumer<Throwable> { throwable ->
                        MLog.e("viewAdvert:${throwable.message}")
                        // A failed request also advances the chain so it does not stop at the
                        // advert step.
                        DialogChain.get(context).next()
                    })
        }

        /**
         * advertData holds only the adverts needing a module, and otherAdvertData is the full
         * list. Every outcome removes the advert from the pending copy, and any failure also
         * removes it from the full list so it is never shown. Example: three adverts, two needing
         * modules. The first completes, leaving pending 1. The second fails, leaving pending 0, so
         * the two remaining adverts are queued.
         */
        private fun downLoadAdvert(context: FragmentActivity, advertData: List<AdvertData>, otherAdvertData: MutableList<AdvertData>){
            val downloadAdvert : MutableList<AdvertData> = ArrayList() //等待下载的广告
            // Removals go to this copy, never to advertData, which the loop below iterates.
            downloadAdvert.addAll(advertData)
            val list = advertData
            for (data in list) {
                // Each widget lookup runs off the main thread; its result is handled on the main
                // thread when it arrives.
                ModuleBean.getInstance(context).getWidget(data.adUrl).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Result<ModuleInfo>> { result ->
                try {
                    if (result.isSuccess){
                        if (result.data != null){
                            var moduleCore = ModuleCoreImpl(context)
                            moduleCore.init()
                            val moduleInfo: ModuleInfo? = ModuleDao.getInstance(context).queryForIdentifier(result.data!!.identifier)
                            // The download is skipped when the module already exists locally and
                            // its stored record is not marked updatable, so the advert counts as
                            // ready at once.
                            if (moduleCore.isExits(result.data!!) && !moduleInfo!!.isUpdatable){
                                downloadAdvert.remove(data)
                                if (downloadAdvert.size == 0){
                                    addDialogChain(context, otherAdvertData)
                                }
                            }else{
                                // Otherwise the module is installed or updated. Only completion
                                // and failure change the pending count, while the waiting, install
                                // and progress callbacks do nothing.
                                moduleCore.update(result.data!!, object: ModuleUpdateListener(result.data!!) {
                                    override fun onWaiting(moduleInfo: ModuleInfo) {

                                    }

                                    override fun onInstall(moduleInfo: ModuleInfo) {

                                    }

                                    override fun onProcess(moduleInfo: ModuleInfo, progress: Int) {

                                    }

                                    override fun onComplete(moduleInfo: ModuleInfo) {
                                        downloadAdvert.remove(data)
                                        if (downloadAdvert.size == 0){
                                            addDialogChain(context, otherAdvertData)
                                        }
                                    }

                                    override fun onFailed(moduleInfo: ModuleInfo, throwable: Throwable?) {
                                        downloadAdvert.remove(data)
                                        // A failed download drops the advert from the full list,
                                        // so no dialog is created for it.
                                        otherAdvertData.remove(data)
                                        if (downloadAdvert.size == 0){
                                            addDialogChain(context, otherAdvertData)
                                        }

                                    }
                                })
                            }

                        } else {
                            // A successful response without module data is handled like a failure.
                            downloadAdvert.remove(data)
                            otherAdvertData.remove(data)
                            if (downloadAdvert.size == 0){
                                addDialogChain(context, otherAdvertData)
                            }
                        }
                    }else{
                        downloadAdvert.remove(data)
                        otherAdvertData.remove(data)
                        if (downloadAdvert.size == 0){
                            addDialogChain(context, otherAdvertData)
                        }
                    }
                }catch (e: Exception){
                    // Any exception while checking or starting the update is handled like a failed
                    // download.
                    MLog.e(e.message)
                    downloadAdvert.remove(data)
                    otherAdvertData.remove(data)
                    if (downloadAdvert.size == 0){
                        addDialogChain(context, otherAdvertData)
                    }

                }
                }, Consumer<Throwable> { e ->
                    MLog.e(e.message)
                    // A failed lookup request is handled the same way.
                    downloadAdvert.remove(data)
                    otherAdvertData.remove(data)
                    if (downloadAdvert.size == 0){
                        addDialogChain(context, otherAdvertData)
                    }
                })
            }
        }

        /**
         * Queues each remaining non-null advert as a dialog request, then advances the chain. This
         * resumes the chain that getAdvert left without calling next().
         */
        private fun addDialogChain(context: FragmentActivity, otherAdvertData: List<AdvertData>){
            for (data in otherAdvertData) {
                if (data != null) {
                    DialogChain.get(context).add(object : DialogChain.Request {
                        override fun process(chain: DialogChain) {
                            val fragment = AdvertDialogFragment.newInstance(data)
                            fragment.show(context.supportFragmentManager)
                        }
                    }, data.sq)
                }
            }
            DialogChain.get(context).next()
        }

        /**
         * Reports a push id as read. The response is ignored and only errors are logged. Unlike
         * getAdvert, this call is not bound to any lifecycle.
         */
        fun saveReadInfo(pushId: String) {
            HttpClients.client
                    .saveReadInfo(pushId)
                    .compose(ResultTransformer())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Functions.emptyConsumer(), Consumer<Throwable> { throwable -> MLog.e("AdvertRequest", throwable) })
        }
    }
}
