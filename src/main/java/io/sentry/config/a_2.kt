package io.sentry.config

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object a_2 {
    /** The date as ISO-8601 UTC text with milliseconds, e.g. 2024-01-02T03:04:05.678Z. */
    @JvmStatic
    fun s(date: Date): String {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(date)
    }
}
