/*
 * Converts an AtomicIntegerArray and a Calendar into plain List and Map values.
 */
package io.sentry.util

import java.util.Calendar
import java.util.concurrent.atomic.AtomicIntegerArray

object a_2 {
    /**
     * Reads each slot once with get, so slots written concurrently may come from different
     * moments.
     */
    @JvmStatic
    fun a(array: AtomicIntegerArray): List<Int> = List(array.length()) { array.get(it) }

    /**
     * Fields are read in the calendar's own time zone; MONTH counts from zero, so January is 0.
     */
    @JvmStatic
    fun b(calendar: Calendar): Map<String, Int> = mapOf(
        "year" to calendar.get(Calendar.YEAR),
        "month" to calendar.get(Calendar.MONTH),
        "dayOfMonth" to calendar.get(Calendar.DAY_OF_MONTH),
        "hourOfDay" to calendar.get(Calendar.HOUR_OF_DAY),
        "minute" to calendar.get(Calendar.MINUTE),
        "second" to calendar.get(Calendar.SECOND)
    )
}
