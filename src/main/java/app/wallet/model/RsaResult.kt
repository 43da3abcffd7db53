/*
 * Gson-mapped result with a code and a msg field, whose toString labels it RSAResult.
 */
package app.wallet.model

import com.google.gson.annotations.SerializedName

data class RsaResult(
        @SerializedName("code") val code: Int = 0,
        @SerializedName("msg") val msgValue: String?
) {
    override fun toString(): String {
        return "RSAResult(code=$code, msg=$msgValue)"
    }
}
