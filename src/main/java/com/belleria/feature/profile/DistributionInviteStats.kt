/*
 * Three invite counters, each defaulting to zero when not given.
 */
package com.belleria.feature.profile

data class DistributionInviteStats(
    val inviteCount: Int = 0,
    val todayAddCount: Int = 0,
    val inactiveCount: Int = 0
)
