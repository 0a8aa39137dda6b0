/*
 * Aggregate invite counts plus per-user records; the defaults give an empty state before the first
 * load.
 */
package com.belleria.feature.activity

data class InviteUserSummary(
    val invitedCount: Int = 0,
    val upgradeCount: Int = 0,
    val records: List<InviteUserRecord> = emptyList()
)
