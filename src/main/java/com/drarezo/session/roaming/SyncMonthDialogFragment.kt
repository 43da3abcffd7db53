/*
 * Syncs one month of roaming messages for a chat session from the server, then opens that chat at
 * a chosen date if a local message exists for that day. showDialog works out the target year,
 * month and a localized month label. It shows this fragment only when the target month is not the
 * current month and the stored last-sync time is not after the day following the target date;
 * otherwise it goes straight to the local check. onShow runs the sync, stores the sync time under
 * a key built from the label and sid, then calls checkHasMsg after a 500 ms delay and dismisses.
 */
package com.drarezo.session.roaming

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.format.DateUtils
import androidx.fragment.app.FragmentManager
import com.drarezo.base.BaseActivity
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.manager.IMTime
import app.im.managers.MessageDao
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.ImBizMessage
import com.drarezo.im.rest.ImResult
import com.drarezo.log.MLog
import com.drarezo.session.chat.V5ChatActivity
import com.drarezo.util.MainThreadUtils
import com.drarezo.widget.dialog.McTipsDialog
import com.branoro.events.ShowLoadingDialogEvent
import com.branoro.mmp2.R
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import java.util.Formatter
import java.util.TimeZone
import kotlin.jvm.JvmStatic

class SyncMonthDialogFragment : RoamingSyncDialogFragment() {

    /**
     * The tip is filled with the localized month label that showDialog put in the arguments.
     */
    override fun getDialogTips(): String {
        return getString(R.string.p_session_roaming_sync_month_tip, requireArguments().getString(EXTRA_DATE_FORMAT))
    }

    override fun onShow(dialog: DialogInterface?) {
        val dateFormat = requireArguments().getString(EXTRA_DATE_FORMAT)!!
        val sid = requireArguments().getString(EXTRA_SID)!!
        // This is the same label-plus-sid key that showDialog reads, so the time stored on
        // completion decides whether later calls show the dialog again.
        val sidPrefKey = Roaming.getSidPrefKey(dateFormat, sid)
        val date = requireArguments().getSerializable(EXTRA_DATE) as Date

        // The third argument is the last sync time converted from stored milliseconds to seconds
        // (1_700_000_000_000 becomes 1_700_000_000). It is null when nothing was stored for this
        // month and session.
        MessageDao.getInstance().syncRoamingMessage(
                requireArguments().getInt(EXTRA_YEAR),
                requireArguments().getInt(EXTRA_MONTH),
                if (Roaming.getPreferences().contains(sidPrefKey)) Roaming.getPreferences().getLong(sidPrefKey, 0L) / 1000 else null,
                sid, *Roaming.getExcludeSubType())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { ShowLoadingDialogEvent.showLoading() }
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : McObserver<ImResult<List<ImBizMessage>>>(requireContext()) {
                    // The done tip reuses the shown McTipsDialog. The 500 ms delay keeps the tip
                    // visible before the check runs. The isAdded guard skips the work if the
                    // fragment was detached during the delay. The cast assumes the host context is
                    // a BaseActivity.
                    override fun onComplete() {
                        McTipsDialog.Builder(context).setIconType(2).setTipWord(getString(R.string.p_session_roaming_sync_month_done_tip, dateFormat)).reset(dialog as McTipsDialog?)
                        Roaming.getPreferences().putLong(sidPrefKey, IMTime.currentTimeMillis())
                        MainThreadUtils.postDelayed({
                            if (isAdded) {
                                val activity = requireContext() as BaseActivity<*>
                                checkHasMsg(activity, sid, date, requireArguments())
                                dismissAllowingStateLoss()
                            }
                        }, 500)
                    }

                    // No sync time is stored on failure, so the next showDialog for this month
                    // shows the dialog again.
                    override fun onFailed(e: Throwable) {
                        MLog.e(TAG, e)
                        McTipsDialog.Builder(context).setIconType(3).setTipWord(getString(R.string.p_session_roaming_sync_month_failed_tip)).reset(dialog as McTipsDialog?)
                        MainThreadUtils.postDelayed({ if (isAdded) dismissAllowingStateLoss() }, 500)
                    }

                    // The returned list is not used here; only completion and failure drive the
                    // UI.
                    override fun onSuccess(result: ImResult<List<ImBizMessage>>) = Unit

                    override fun showToast(e: Throwable): Boolean {
                        return true
                    }
                })
    }

    companion object {
        const val TAG = "SyncMonthDialogFragment"
        const val EXTRA_YEAR = "year"
        const val EXTRA_MONTH = "month"
        const val EXTRA_DATE_FORMAT = "date_format"
        const val EXTRA_SID = "sid"
        const val EXTRA_DATE = "date"

        @JvmStatic
        fun showDialog(context: BaseActivity<*>, fragmentManager: FragmentManager, date: Date, bundle: Bundle) {
            // The current month and year are read before the calendar is moved to the target date.
            val nowCalendar = Calendar.getInstance()
            val nowMonth = nowCalendar[Calendar.MONTH] + 1
            val nowYear = nowCalendar[Calendar.YEAR]
            nowCalendar.time = date // 切换到目标日期

            val year = nowCalendar[Calendar.YEAR]
            // Calendar.MONTH is zero-based, so March gives 2 and is stored as 3.
            val month = nowCalendar[Calendar.MONTH] + 1

            // yyyy年M月格式
            val s = Formatter(StringBuilder())
            // The start and end times are the same, and the flags show year and month without a
            // day, in the default time zone.
            val dateFormat = DateUtils.formatDateRange(context, s, date.time, date.time,
                    DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_MONTH_DAY,
                    TimeZone.getDefault().id).toString()

            val newArgs = Bundle()
            // Copying the caller's bundle carries sid, name, uid and appkey through to open.
            newArgs.putAll(bundle)
            newArgs.putSerializable(EXTRA_DATE, date)
            newArgs.putInt(EXTRA_YEAR, year)
            newArgs.putInt(EXTRA_MONTH, month)
            newArgs.putString(EXTRA_DATE_FORMAT, dateFormat)
            newArgs.putSerializable(EXTRA_DATE, date)
            // The calendar now holds the day after the target date. For 10 March 10:00 the
            // threshold is 11 March 10:00, so a sync stored on 12 March skips the dialog.
            nowCalendar.add(Calendar.DAY_OF_YEAR, 1) // 明天

            // The caller's bundle must contain the sid, or this throws.
            val sid = bundle.getString(EXTRA_SID)!!
            val sidPrefKey = Roaming.getSidPrefKey(dateFormat, sid)
            if ((nowYear != year || nowMonth != month) && Roaming.getPreferences().getLong(sidPrefKey, 0) <= nowCalendar.timeInMillis) {
                SyncMonthDialogFragment().apply {
                    arguments = newArgs
                }.show(fragmentManager, TAG)
            } else {
                checkHasMsg(context, sid, date, newArgs)
            }
        }

        /**
         * Reads local messages on the io thread. An exception is passed to onError and only
         * logged, so nothing opens.
         */
        private fun checkHasMsg(context: BaseActivity<*>, sid: String, date: Date, bundle: Bundle) {
            Observable.create(ObservableOnSubscribe<List<IMMessage>> {
                try {
                    val messageList = MessageDao.getInstance().getLocalMessage(sid, date.time / 1000, 1)
                    it.onNext(messageList)
                    it.onComplete()
                } catch (e: Throwable) {
                    it.onError(e)
                }
            })
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { context.showLoading() }
                    .compose(context.bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // 以date判断是否有当天消息
                        val nextDayTime = date.time / 1000 + 24 * 60 * 60 // 下一天
                        // An empty list maps to Long.MAX_VALUE and fails the test. With date =
                        // 1_000_000 s, nextDayTime is 1_086_400, so a first message at 1_050_000 s
                        // opens the chat. Only this upper bound is checked.
                        if ((it.firstOrNull()?.millisTimestamp ?: Long.MAX_VALUE) / 1000 < nextDayTime) {
                            context.hideTipsDialog()
                            open(context, bundle)
                        } else {
                            context.showTips(McTipsDialog.ICON_FAIL, context.getString(R.string.p_session_roaming_no_day_record_tip))
                        }
                    }, {
                        MLog.e(TAG, it)
                    })

        }

        /**
         * Opens the chat at the stored date with rollback set to 1 and roaming enabled. name, uid
         * and appkey come from the caller's bundle keys.
         */
        private fun open(context: Context, bundle: Bundle) {
            V5ChatActivity.intent(context)
                    .sid(bundle.getString(EXTRA_SID))
                    .name(bundle.getString("name"))
                    .uid(bundle.getString("uid"))
                    .appkey(bundle.getString("appkey"))
                    .rollback(1)
                    .date(bundle.getSerializable(EXTRA_DATE) as Date)
                    .roaming(true).start()
        }
    }

    /**
     * This only delegates to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
