/*
 * Pairs a sent Request with the JsonMsg that answered it. The response counts as successful
 * exactly when that reply has no err.
 */
package com.drarezo.im

import androidx.annotation.Keep

@Keep
class Response(val request: Request, val msg: JsonMsg) {

    fun isSuccessful() = msg.err == null

    override fun toString(): String {
        return "Response{msg=${msg}}"
    }


    @Keep
    class Builder {

        private var request: Request? = null
        private var msg: JsonMsg? = null

        fun request(request: Request): Builder {
            this.request = request
            return this
        }

        fun msg(msg: JsonMsg): Builder {
            this.msg = msg
            return this
        }

        /**
         * Both request and msg must be set before build, or !! throws NullPointerException.
         */
        fun build(): Response {
            return Response(
                request!!,
                msg!!
            )
        }
    }

}
