/*
 * Answers ActivityRepository calls with fixed data after a suspending delay, so callers see
 * latency but never a failure.
 */
package com.belleria.app.repo

import com.belleria.feature.activity.ActivityRepository
import com.belleria.feature.activity.InviteUserRecord
import com.belleria.feature.activity.InviteUserSummary
import kotlinx.coroutines.delay

/** Fake repository that simulates API latency */
class FakeActivityRepository : ActivityRepository {
    override suspend fun getInvitePosterUrl(): String? {
        // Suspends without blocking the thread, then yields null.
        delay(200)
        return null
    }

    override suspend fun getInviteSummary(): InviteUserSummary {
        delay(500)
        // The counts are fixed and not derived from the list: invitedCount is 0 although three
        // records, each built with no arguments, are returned.
        return InviteUserSummary(
            invitedCount = 0,
            upgradeCount = 3,
            records = listOf(
                InviteUserRecord(
                ),
                InviteUserRecord(
                ),
                InviteUserRecord(
                ),
            ),
        )
    }
}
