/*
 * Loads an invite summary and an invite poster URL from the profile API. If the call throws or
 * reports failure, it asks the fallback repository instead. The summary is parsed from an untyped
 * map: missing or non-numeric counts become 0, and each sub-member map becomes an InviteUserRecord
 * whose subscribed flag comes from parseSubscribed.
 */
package com.belleria.app.repo

import com.belleria.core.network.api.ProfileApiService
import com.belleria.feature.activity.ActivityRepository
import com.belleria.feature.activity.InviteUserRecord
import com.belleria.feature.activity.InviteUserSummary

class RealActivityRepository(
    private val profileApiService: ProfileApiService,
    private val fallback: ActivityRepository
) : ActivityRepository {

    override suspend fun getInviteSummary(): InviteUserSummary {
        val response = runCatching {
            profileApiService.getMemberUserInviteListRaw(1, 20)
        }.getOrNull()

        // A thrown exception becomes null here, so both network errors and unsuccessful responses
        // go to the fallback. A successful response with null data yields an empty summary
        // instead.
        if (response?.isSuccess != true) return fallback.getInviteSummary()

        val data = response.data ?: emptyMap()
        val inviteTotal = (data["invitedCount"] as? Number)?.toInt() ?: 0
        // Only the upgrade count is clamped at zero, so a negative invitedCount passes through
        // unchanged.
        val upgradeTotal = (data["upgradeCount"] as? Number)?.toInt()?.coerceAtLeast(0) ?: 0
        // Entries that are not maps are dropped rather than turned into empty records.
        val records = (data["subMembers"] as? List<*>).orEmpty().mapNotNull { record ->
            (record as? Map<*, *>)?.let {
                InviteUserRecord(
                    avatarUrl = it["avatar"]?.toString(),
                    name = it["name"]?.toString(),
                    subscribeTime = it["subscribeTime"]?.toString(),
                    subscribed = it.parseSubscribed()
                )
            }
        }

        return InviteUserSummary(
            invitedCount = inviteTotal,
            upgradeCount = upgradeTotal,
            records = records
        )
    }

    override suspend fun getInvitePosterUrl(): String? {
        val response = runCatching { profileApiService.getMemberLeaderInviteQrCode() }.getOrNull()
        return if (response?.isSuccess == true) response.data else fallback.getInvitePosterUrl()
    }
}

/**
 * An explicit "subscribed" value takes priority over "subscribeStatus", even when it cannot be
 * interpreted and gives false.
 */
private fun Map<*, *>.parseSubscribed(): Boolean {
    val raw = this["subscribed"]
    if (raw != null) {
        return when (raw) {
            is Boolean -> raw
            is Number -> raw.toInt() != 0
            is String -> raw.equals("true", ignoreCase = true) || raw.toIntOrNull()?.let { it != 0 } == true
            else -> false
        }
    }
    // Without an explicit flag, a status of 2 means subscribed.
    val status = this["subscribeStatus"]
    return when (status) {
        is Number -> status.toInt() == 2
        is String -> status.toIntOrNull() == 2
        else -> false
    }
}
