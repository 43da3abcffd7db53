/*
 * Gson model with lastWithdrawSq and count; count defaults to 100, and @JvmOverloads gives Java a
 * one-argument constructor.
 */
package app.model.session

import com.google.gson.annotations.SerializedName

class WithdrawRecord @JvmOverloads constructor(@SerializedName("lastWithdrawSq") val lastWithdrawSq:Long,
                                                    @SerializedName("count") val count:Int=100) {
}
