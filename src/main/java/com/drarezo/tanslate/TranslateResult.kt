/*
 * A Parcelable translation result whose success depends only on its status string.
 */
package com.drarezo.tanslate

import android.os.Parcel
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class TranslateResult(val status:String,val desc:String?,val query:String,val translation:String) : Parcelable{

    fun  isSuccess():Boolean{
        return "000000" ==status
    }
}
