/*
 * Decides whether a time, read in the system default zone, falls in the daily 06:00–22:00 usage
 * window, and builds a resume hint; both methods reduce the time to minutes since midnight.
 */
package com.belleria.feature.profile.data

import java.util.Calendar

/**
 * 未成年模式休眠期策略。
 * 允许使用窗口为每天 06:00 到 22:00，其余时间均视为休眠时段。
 * 时间判断基于系统默认时区。
 */
object TeenModeCurfewPolicy {

    private const val ALLOWED_START_MINUTES = 6 * 60
    private const val ALLOWED_END_MINUTES = 22 * 60

    /** 判断给定时间是否处于允许使用的窗口内。 */
    fun isUsageAllowed(nowMillis: Long = System.currentTimeMillis()): Boolean {
        val calendar = Calendar.getInstance().apply { timeInMillis = nowMillis }
        val minuteOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        // The range is half-open: 21:59 gives 1319 and is allowed, while 22:00 gives 1320 and is
        // blocked.
        return minuteOfDay in ALLOWED_START_MINUTES until ALLOWED_END_MINUTES
    }

    /** 提示下一次允许使用的时间；06:00 之前为当日 6:00，否则为明日 6:00。 */
    fun resumeHint(nowMillis: Long = System.currentTimeMillis()): String {
        val currentCalendar = Calendar.getInstance().apply { timeInMillis = nowMillis }
        val currentMinuteOfDay =
            currentCalendar.get(Calendar.HOUR_OF_DAY) * 60 + currentCalendar.get(Calendar.MINUTE)

        // This only compares against the start, so any time from 06:00 onward points to tomorrow.
        return if (currentMinuteOfDay < ALLOWED_START_MINUTES) {
            "6:00 后可继续使用"
        } else {
            "明日 6:00 后可继续使用"
        }
    }
}
