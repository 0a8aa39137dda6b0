/*
 * Throttles teen-mode PIN attempts by storing a failure count and a lock expiry timestamp in
 * shared preferences. Callers check canAttempt or isLocked first, report the outcome with
 * recordFailure or recordSuccess, and show lockMessage while locked. The remaining time is always
 * derived from the stored expiry and the current clock.
 */
package com.belleria.feature.profile.data

import android.content.Context
import android.content.SharedPreferences
import kotlin.math.ceil

/**
 * 未成年模式密码错误限流。
 * 错误 3 次后锁定 5 分钟，错误 5 次及以上时锁定 30 分钟。
 */
object TeenModePinLockStore {

    private const val PREFS_NAME = "teen_mode_pin_lock"
    private const val FAIL_COUNT_KEY = "teen_mode_pin_fail_count"
    private const val LOCK_UNTIL_KEY = "teen_mode_pin_lock_until_ms"

    private const val LOCK_5_MIN_THRESHOLD = 3
    private const val LOCK_30_MIN_THRESHOLD = 5
    private const val LOCK_5_MIN_MS = 5 * 60 * 1000L
    private const val LOCK_30_MIN_MS = 30 * 60 * 1000L

    fun isLocked(context: Context): Boolean = remainingSeconds(context) > 0

    fun canAttempt(context: Context): Boolean = !isLocked(context)

    fun remainingSeconds(context: Context): Int {
        val lockUntil = prefs(context).getLong(LOCK_UNTIL_KEY, 0L)
        // Zero means no lock was ever set, or that recordSuccess removed it.
        if (lockUntil <= 0L) return 0
        val remainingMs = lockUntil - System.currentTimeMillis()
        // Rounds up so a partial second still counts: 4,001 ms left gives 5. An expired lock gives
        // a negative value, which is clamped to 0.
        return ceil(remainingMs / 1000.0).toInt().coerceAtLeast(0)
    }

    fun lockMessage(context: Context): String {
        val remainingSeconds = remainingSeconds(context)
        if (remainingSeconds <= 0) return ""
        val minutes = remainingSeconds / 60
        val seconds = remainingSeconds % 60
        return if (minutes > 0) {
            "密码错误次数过多，请 $minutes 分 $seconds 秒后再试"
        } else {
            "密码错误次数过多，请 $seconds 秒后再试"
        }
    }

    fun recordFailure(context: Context) {
        // Failures made during a lock are not counted, so repeated attempts cannot extend it.
        if (isLocked(context)) return
        val prefs = prefs(context)
        val nextFailCount = prefs.getInt(FAIL_COUNT_KEY, 0) + 1
        prefs.edit().putInt(FAIL_COUNT_KEY, nextFailCount).apply()

        // The count is not reset when a lock expires. The third failure locks for 5 minutes, the
        // fourth locks for 5 again, and the fifth and later lock for 30.
        when {
            nextFailCount >= LOCK_30_MIN_THRESHOLD -> lockFor(context, LOCK_30_MIN_MS)
            nextFailCount >= LOCK_5_MIN_THRESHOLD -> lockFor(context, LOCK_5_MIN_MS)
        }
    }

    fun recordSuccess(context: Context) {
        prefs(context)
            .edit()
            .remove(FAIL_COUNT_KEY)
            .remove(LOCK_UNTIL_KEY)
            .apply()
    }

    fun isPasswordError(message: String): Boolean {
        return message.contains("密码错误")
    }

    private fun lockFor(context: Context, durationMs: Long) {
        prefs(context)
            .edit()
            .putLong(LOCK_UNTIL_KEY, System.currentTimeMillis() + durationMs)
            .apply()
    }

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
