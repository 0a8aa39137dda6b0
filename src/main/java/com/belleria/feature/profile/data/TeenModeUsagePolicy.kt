/*
 * Maps a content age to fixed daily, session and rest-reminder limits, and builds lock-screen
 * titles and messages from a blocking reason. Every age first goes through
 * TeenModeRuntime.normalizeContentAge. The curfew message takes its resume hint from
 * TeenModeCurfewPolicy at call time.
 */
package com.belleria.feature.profile.data

/**
 * 未成年模式使用时长策略。
 * 根据当前设置的内容过滤年龄，映射到固定的每日累计与连续使用上限。
 */
object TeenModeUsagePolicy {

    /**
     * 内容过滤年龄 -> 使用时长上限：
     * - < 8：40 分钟 / 15 分钟
     * - 8-15：60 分钟 / 30 分钟
     * - >= 16：120 分钟 / 45 分钟
     */
    fun limitsForAge(contentAge: Int): TeenModeUsageLimits {
        // Because ages are normalized first, an out-of-range age such as 0 becomes 16 and lands in
        // the top band.
        val normalizedAge = TeenModeRuntime.normalizeContentAge(contentAge)
        return when {
            normalizedAge < 8 -> TeenModeUsageLimits(
                dailyLimitMinutes = 40,
                sessionLimitMinutes = 15,
                restReminderMinutes = 15
            )
            // This branch is reached only for ages 8 through 15; 16 and 17 fall to the last
            // branch.
            normalizedAge < 16 -> TeenModeUsageLimits(
                dailyLimitMinutes = 60,
                sessionLimitMinutes = 30,
                restReminderMinutes = 30
            )
            else -> TeenModeUsageLimits(
                dailyLimitMinutes = 120,
                sessionLimitMinutes = 45,
                restReminderMinutes = 30
            )
        }
    }

    /**
     * 锁定页标题文案。
     */
    fun titleFor(reason: TeenModeBlockingReason): String {
        return when (reason) {
            TeenModeBlockingReason.Curfew -> "休眠模式"
            TeenModeBlockingReason.DailyLimit -> "已达今日使用时长"
            TeenModeBlockingReason.SessionLimit -> "已达连续使用时长"
        }
    }

    /**
     * 锁定页主文案。
     */
    fun primaryMessageFor(reason: TeenModeBlockingReason, contentAge: Int): String {
        val limits = limitsForAge(contentAge)
        return when (reason) {
            TeenModeBlockingReason.Curfew ->
                "未成年模式下，每日 6:00～22:00 可使用，其余时间为休眠时段。${TeenModeCurfewPolicy.resumeHint()}"
            TeenModeBlockingReason.DailyLimit ->
                "今日累计使用已达 ${limits.dailyLimitMinutes} 分钟上限，请明日再使用。"
            TeenModeBlockingReason.SessionLimit ->
                "已连续使用 ${limits.sessionLimitMinutes} 分钟，请先休息后再使用。"
        }
    }

    /**
     * 每日累计与单次连续上限的概要文案。
     */
    fun limitSummaryMessageFor(contentAge: Int): String {
        val limits = limitsForAge(contentAge)
        return "今日累计上限 ${durationText(limits.dailyLimitMinutes)}，单次连续上限 ${durationText(limits.sessionLimitMinutes)}"
    }

    private fun durationText(minutes: Int): String {
        return when (minutes) {
            // Only exactly 60 and 120 are written as hours; 40, 15, 30 and 45 stay in minutes.
            60 -> "1 小时"
            120 -> "2 小时"
            else -> "$minutes 分钟"
        }
    }
}
