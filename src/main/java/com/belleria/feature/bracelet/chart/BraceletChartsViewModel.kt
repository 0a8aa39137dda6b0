package com.belleria.feature.bracelet.chart

import java.util.Calendar
import java.util.Locale

fun braceletTodayYmd(): String {
    return braceletLocalDateYmd(0)
}

/**
 * Uses the device time zone; Calendar months are zero-based, hence +1; Locale.US keeps ASCII
 * digits.
 */
fun braceletLocalDateYmd(daysAgo: Int): String {
    val c = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -daysAgo) }
    return String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
}
