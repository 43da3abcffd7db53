package app.web.bridge

import java.util.Calendar

/**
 * The iCalendar RRULE of an H5 page's repeating event: type 1 daily, 2 weekly on weekDays
 * (1 Monday .. 7 Sunday), 3 monthly on monthDays, 4 yearly in months on monthDays (the start's
 * day when none); any other type does not repeat (null).
 */
class RecurrenceRuleBuilder(
    private val calendar: Calendar,
    private val type: Int,
    private val weekDays: IntArray?,
    private val monthDays: IntArray?,
    private val months: IntArray?
) {
    fun build(): String? {
        val days = monthDays?.takeIf { it.isNotEmpty() } ?: intArrayOf(calendar.get(Calendar.DAY_OF_MONTH))
        return when (type) {
            1 -> "FREQ=DAILY"
            2 -> "FREQ=WEEKLY" + (weekDays?.takeIf { it.isNotEmpty() }
                ?.joinToString(",", ";BYDAY=") { listOf("MO", "TU", "WE", "TH", "FR", "SA", "SU")[it - 1] } ?: "")
            3 -> "FREQ=MONTHLY;BYMONTHDAY=" + days.joinToString(",")
            4 -> "FREQ=YEARLY;BYMONTH=" + (months?.takeIf { it.isNotEmpty() } ?: intArrayOf(calendar.get(Calendar.MONTH) + 1))
                .joinToString(",") + ";BYMONTHDAY=" + days.joinToString(",")
            else -> null
        }
    }
}
