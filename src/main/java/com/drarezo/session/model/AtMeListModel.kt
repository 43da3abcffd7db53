/*
 * Runs the configured-interval lookup and the at-message query from MessageDao on an IO thread,
 * then delivers the list to the main thread wrapped in a ModelReturnInfo success or failure value.
 * getLiveData must be called before a refresh finishes, because the subscriber writes the lateinit
 * field directly.
 */
package com.drarezo.session.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.im.managers.MessageDao
import app.sysconfig.SysConfigManager
import com.drarezo.im.api.model.IMMessage
import com.drarezo.log.MLog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class AtMeListModel :ViewModel(){

    private lateinit var liveData :MutableLiveData<ModelReturnInfo<List<IMMessage>>>

    /**
     * Collects every refresh subscription so onCleared can dispose pending loads.
     */
    private val disposables = CompositeDisposable()

    fun getLiveData():LiveData<ModelReturnInfo<List<IMMessage>>> {
        // Created on first call; later calls return the same instance.
        if (!this::liveData.isInitialized) {
            liveData = MutableLiveData()
        }
        return liveData
    }



    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    fun refreshData(){
         disposables.add(Observable.fromCallable<List<IMMessage>> {
             // configured interval is in seconds
             val  clearTimeInterval = try {
               // A missing value (via !!) or non-numeric text goes to the catch, e.g. "86400"
               // gives 86,400,000 ms.
               SysConfigManager.getServerInfoCache().getValue("clearAtMsgInterval","interval")!!.toLong() * 1000
             }catch (e:Exception){
                 MLog.d(e)
               // default: 3 days
               259200 * 1000L
             }
              // Cutoff is now minus the interval, clamped at 0 so it is never negative.
              MessageDao.getInstance().queryAtMsgList(false,Math.max(0L,System.currentTimeMillis()-clearTimeInterval))
         }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { list ->
             liveData.value = ModelReturnInfo(ModelReturnInfo.LOAD_DATA_SUCCESS,list)
         }, Consumer {
             // Any error thrown by the callable ends here, with no data.
             liveData.value = ModelReturnInfo(ModelReturnInfo.LOAD_DATA_FAILED)
         }))
    }


}
