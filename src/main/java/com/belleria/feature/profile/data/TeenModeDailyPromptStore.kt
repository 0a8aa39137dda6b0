/*
 * Keeps a single "never show again" flag for the daily teen-mode prompt in private shared
 * preferences; nothing here clears it once it is set.
 */
package com.belleria.feature.profile.data

import android.content.Context

/**
 * 未成年模式每日提醒偏好存储。
 */
object TeenModeDailyPromptStore {

    private const val PREFS_NAME = "teen_mode_daily_prompt"
    private const val KEY_NEVER_SHOW_AGAIN = "never_show_again"

    /**
     * 用户未选择“不再提示”时返回 true。
     */
    fun shouldShowPrompt(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // A missing key reads as false, so the prompt shows until markNeverShowAgain has written
        // the flag.
        return !prefs.getBoolean(KEY_NEVER_SHOW_AGAIN, false)
    }

    /**
     * 持久化“不再提示”偏好。
     */
    fun markNeverShowAgain(context: Context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_NEVER_SHOW_AGAIN, true)
            .apply()
    }
}
