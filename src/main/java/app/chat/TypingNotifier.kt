/*
 * Shows and sends typing indicators for a chat session. Edits in an input field become at most one
 * typing notice per four seconds. A TextView shows a hint that is cleared five seconds later.
 */
package app.chat

import android.widget.EditText
import android.widget.TextView
import com.branoro.ConnectApplication
import com.branoro.mmp2.R
import app.im.managers.MessageSender
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

object TypingNotifier {

    /**
     * 发送正在输入的状态给对方
     */
    private fun sendTypingStatus(sid: String) {
        MessageSender.getInstance().notifyInput(sid, ConnectApplication.getInstance().lastName)
    }

    /**
     * 消息输入通知
     */
    fun bindTyping(editText: EditText, sid: String) {
        // skipInitialValue keeps the text already present at bind time from sending a notice.
        // throttleLast sends only once, at the end of each 4-second window that had a change.
        RxTextView.textChangeEvents(editText).skipInitialValue().throttleLast(4, TimeUnit.SECONDS).subscribe {
            sendTypingStatus(sid)
        }
    }

    /**
     * 显示正在输入
     */
    fun showInputHint(textView: TextView) {
        // The hint is set on subscribe. The timer fires on RxJava's computation scheduler, so the
        // clearing goes through post to run on the UI thread.
        io.reactivex.Observable.timer(5, TimeUnit.SECONDS).doOnSubscribe {
            textView.setText(R.string.mc_chat_notify_inputting)
        }.subscribe { textView.post { textView.setText("") } }
    }
}
