/*
 * Holds one user's per-device online state, filled by Gson from the JSON keys named in the
 * annotations.
 */
package com.drarezo.im.api.model

import com.google.gson.annotations.SerializedName

class UserOnlineStatus(
        @SerializedName("app")
        var app:String,
        @SerializedName("mobile_online_status")
        var mobileStatus:Int,
        @SerializedName("pc_online_status")
        var pcStatus:Int,
        @SerializedName("user_id")
        var username:String
) {

    /**
     * The three checks never overlap: each needs both flags to be exactly 0 or 1, so a pair such
     * as mobile 1 and pc 2 makes all three return false.
     */
    fun isAllOnline():Boolean{
        return  mobileStatus ==1&&pcStatus==1
    }

    fun isMobileOnline():Boolean{
        return mobileStatus ==1&&pcStatus==0
    }

    fun isPcOnline():Boolean{
        return mobileStatus ==0&&pcStatus==1
    }

    override fun toString(): String {
        return "UserOnlineStatus(app='$app', mobileStatus=$mobileStatus, pcStatus=$pcStatus, username='$username')"
    }


}
