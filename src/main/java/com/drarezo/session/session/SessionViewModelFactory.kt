/*
 * Hands ViewModelProvider a SessionViewModel built from the stored application, aid type and
 * filter type. Any requested class that SessionViewModel is not assignable to raises a
 * RuntimeException.
 */
package com.drarezo.session.session

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.drarezo.im.api.type.SessionFilterType

class SessionViewModelFactory(val application: Application,val aidType:Int, val filterType:SessionFilterType) : ViewModelProvider.Factory{

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (SessionViewModel::class.java.isAssignableFrom(modelClass)) {
            return SessionViewModel(application, aidType,filterType) as T
        }
        throw RuntimeException("Cannot create an instance of $modelClass")
    }
}
