/*
 * Turns the asynchronous callback into a blocking result for execute. Whichever outcome arrives is
 * stored in its shared reference, and the latch is counted down so the waiting thread can read it.
 */
package app.im.call

import com.drarezo.im.Call
import com.drarezo.im.Callback
import com.drarezo.im.Response
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class SyncCallback(responseRef: Ref.ObjectRef<Response>, latch: CountDownLatch, throwableRef: Ref.ObjectRef<Throwable>) : Callback {
    private val responseRef = responseRef
    private val latch = latch
    private val throwableRef = throwableRef
    override fun onFailure(call: Call, throwable: Throwable) {
                throwableRef.element = throwable
                latch.countDown()
        }

        override fun onResponse(call: Call, response: Response) {
                responseRef.element = response
                latch.countDown()
        }

}
