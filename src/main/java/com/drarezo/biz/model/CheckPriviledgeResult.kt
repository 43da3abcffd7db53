package com.drarezo.biz.model

import com.google.gson.annotations.SerializedName

/**
 * Whether the user must agree to the privacy agreement.
 */
class CheckPriviledgeResult {
    @SerializedName("priviledge")
    var isPriviledge: Boolean = false
}
