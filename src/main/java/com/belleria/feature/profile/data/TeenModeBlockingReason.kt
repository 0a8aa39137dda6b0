package com.belleria.feature.profile.data

/**
 * 未成年模式阻断原因。
 */
enum class TeenModeBlockingReason {
    /** 当前系统时间处于休眠时段。 */
    Curfew,

    /** 当天累计使用时长已达到上限。 */
    DailyLimit,

    /** 本次连续使用时长已达到上限。 */
    SessionLimit
}
