/*
 * Suspending source of invite statistics and an optional poster URL, consumed by
 * ActivityViewModel.
 */
package com.belleria.feature.activity

interface ActivityRepository {
    suspend fun getInviteSummary(): InviteUserSummary
    suspend fun getInvitePosterUrl(): String?
}
