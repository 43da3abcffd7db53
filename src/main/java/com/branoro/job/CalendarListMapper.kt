/*
 * Turns a sync result into a list of CalendarBean objects by parsing each JSON string in
 * data.syncCalendar with Gson, keeping the server's order.
 */
package com.branoro.job

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.drarezo.http.result.Result

import io.reactivex.functions.Function

object CalendarListMapper : Function<Result<SyncCalendarResult>, List<CalendarBean>> {

    private class CalendarBeanToken : TypeToken<CalendarBean>()

    override fun apply(t: Result<SyncCalendarResult>): List<CalendarBean> {
        val list = ArrayList<CalendarBean>()
        /**
         * Both fields must be non-null or this throws; doWork's filter drops such results before
         * the map runs.
         */
        val data = t.data!!.syncCalendar!!
        for (json: String in data) {
            list.add(Gson().fromJson(json, CalendarBeanToken().type))
        }
        return list
    }
}
