/*
 * Per-age usage limits in minutes. Each seconds value is recomputed on every read by multiplying
 * by 60, so 45 minutes gives 2,700.
 */
package com.belleria.feature.profile.data

/**
 * 未成年模式当前年龄档位对应的使用时长上限。
 */
data class TeenModeUsageLimits(
    val dailyLimitMinutes: Int,
    val sessionLimitMinutes: Int,
    val restReminderMinutes: Int
) {
    val dailyLimitSeconds: Int get() = dailyLimitMinutes * 60
    val sessionLimitSeconds: Int get() = sessionLimitMinutes * 60
    val restReminderSeconds: Int get() = restReminderMinutes * 60
}
