package com.drarezo.todo

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import app.im.managers.MessageDao
import com.drarezo.im.api.model.IMMessage
import com.drarezo.session.model.ModelReturnInfo

import androidx.lifecycle.MutableLiveData

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class TodoListModel :ViewModel(){

    private var liveData: MutableLiveData<ModelReturnInfo<List<IMMessage>>> = MutableLiveData()

    private val disposables = CompositeDisposable()

    fun getLiveData(): LiveData<ModelReturnInfo<List<IMMessage>>> = liveData

    override fun onCleared() {
        // Disposing pending loads keeps them from posting to a ViewModel that is gone.
        disposables.clear()
        super.onCleared()
    }

    fun refreshData() {
        disposables.add(Observable.fromCallable {
            // The sort works in place, so it reorders the list returned by the DAO. Lists with
            // zero or one element skip sorting.
            MessageDao.getInstance().getTodoMsgList(0).let {
                if (it.size > 1) {
                    it.sortByDescending {
                        it.getLocalExtValue("extra_add_todo_timestamp")
                    }
                }
                it
            }
        }.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe({
            // This runs on an IO thread, so postValue is needed. Code 2 carries the list on
            // success, and code 3 carries no payload on error.
            liveData.postValue(ModelReturnInfo<List<IMMessage>>(2, it))
        }, {
            liveData.postValue(ModelReturnInfo<List<IMMessage>>(3))
        }))
    }
}
