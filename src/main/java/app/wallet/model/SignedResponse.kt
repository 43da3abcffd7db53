/*
 * Mirrors a signed JSON response. Gson maps its snake_case keys onto nullable string properties,
 * for example result_code onto resultCode.
 */
package app.wallet.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class SignedResponse {
    @SerializedName(value = "sign")
    var sign: String? = null

    @SerializedName(value = "result_code")
    var resultCode: String? = null

    @SerializedName(value = "result_msg")
    var resultMsg: String? = null

    @SerializedName(value = "token")
    var token: String? = null

    @SerializedName(value = "sign_type")
    var signType: String? = null

    @SerializedName(value = "create_time")
    var createTime: String? = null

    @SerializedName(value = "service")
    var service: String? = null

    @SerializedName(value = "charset")
    var charset: String? = null

    @SerializedName(value = "version")
    var version: String? = null

    /**
     * A new Gson serialises the object back to JSON. Null fields are omitted by default, so an
     * empty response prints as {}.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
