/*
 * Bundles a JsonMsg with its retry count and call timeout in milliseconds, and Builder assembles
 * it. Builder collects every field as a nullable value. In build it creates the message with
 * JsonMsg.create, copies the trace fields onto it, and fills an unset retry count or timeout with
 * 2 and 30000.
 */
package com.drarezo.im

import androidx.annotation.Keep
import app.im.call.IdGenerator
import java.util.concurrent.TimeUnit

@Keep
class Request(val msg: JsonMsg, val retryCount: Int, val callTimeout: Int) {

    override fun toString(): String {
        return "Request{msg=${msg}}, retryCount=$retryCount, callTimeout=$callTimeout}"
    }

    @Keep
    class Builder {

        private var sq: Int? = null
        private var cid: String? = null
        private var sid: String? = null
        private var data: Any? = null
        private var traceId: String? = null
        private var tracePath: String? = null
        private var retryCount: Int? = null
        private var callTimeout: Int? = null

        /** Sets the callTimeout until the call is failed. */
        fun callTimeout(timeout: Long, unit: TimeUnit): Builder {
            require(timeout >= 0) { "timeout < 0" }
            val millis = unit.toMillis(timeout)
            // The timeout is stored as an Int, so any duration beyond Int.MAX_VALUE milliseconds
            // (about 24.8 days) is rejected rather than wrapped.
            require(millis <= Int.MAX_VALUE) { "timeout too large." }
            // For example, 1 SECONDS gives 1000 ms. 500 MICROSECONDS rounds down to 0 ms while the
            // requested timeout is positive, so it is rejected, but an explicit 0 is accepted.
            require(!(millis == 0L && timeout > 0)) { "timeout too small." }
            this.callTimeout = millis.toInt()
            return this
        }

        /**
         * Sets the maximum number of retries for a single request call.
         */
        fun retry(count: Int): Builder {
            retryCount = count
            return this
        }

        fun traceId(traceId: String): Builder {
            this.traceId = traceId
            return this
        }

        fun tracePath(tracePath: String): Builder {
            this.tracePath = tracePath
            return this
        }

        fun sq(sq: Int): Builder {
            this.sq = sq
            return this
        }

        fun cid(cid: String): Builder {
            this.cid = cid
            return this
        }

        fun sid(sid: String): Builder {
            this.sid = sid
            return this
        }

        fun data(data: Any): Builder {
            this.data = data
            return this
        }

        fun build(): Request {
            // cid and sid must be set first, or !! throws NullPointerException. sq falls back to a
            // new IdGenerator id, and unset data becomes JsonNull.
            val msg = JsonMsg.create(sq ?: IdGenerator.nextId(), cid!!, sid!!, data)
            // The trace fields are copied after creation because create takes no trace arguments.
            // Any left unset stay null.
            msg.traceId = traceId
            msg.tracePath = tracePath
            return Request(
                msg,
                retryCount ?: 2,
                callTimeout ?: 30 * 1000
            )
        }
    }

    companion object {
        /**
         * These are the same values build uses as fallbacks for retryCount and callTimeout.
         */
        const val DEFAULT_RETRY_COUNT = 2
        const val DEFAULT_CALL_TIMEOUT = 30 * 1000
    }
}
