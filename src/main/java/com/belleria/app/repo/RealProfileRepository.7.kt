package com.belleria.app.repo

import android.util.Log
import com.belleria.core.common.store.SessionStore
import com.belleria.core.im.backend.message.ContactProfileListKind
import com.belleria.core.im.backend.message.ContactProfileListPage
import com.belleria.core.im.backend.message.ContactProfileStatistics
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.runtime.auth.AuthManager
import com.belleria.feature.profile.ProfileRepository
import com.belleria.feature.profile.UserProfileSocialSummary

class RealProfileRepository(
    private val bountyApi: com.belleria.app.data.remote.BountyApi,
    private val sessionStore: SessionStore,
) : ProfileRepository {
    private companion object

    override suspend fun getSenseNetMemberBounties(memberId: String, status: String?): List<com.belleria.feature.profile.UserProfileBountyItem> {
        val safeId = memberId.trim()
        if (safeId.isEmpty()) return emptyList()
        return try {
            // A non-blank status routes to listMyBounties with "0" as its first argument. A null
            // or blank status lists all bounties for the member.
            val page = if (!status.isNullOrBlank()) {
                bountyApi.listMyBounties("0", safeId, status)
            } else {
                bountyApi.listBounties(safeId)
            }
            // The sender name falls back from memberName to nickName to a fixed label, and the
            // avatar from memberAvatarURL to avatar. Blank values count as missing.
            page.data.map { item ->
                com.belleria.feature.profile.UserProfileBountyItem(
                    bountyID = item.bountyID,
                    senderMemberID = item.memberID,
                    senderName = item.memberName.ifBlank { item.nickName }.ifBlank { "我" },
                    senderAvatar = item.memberAvatarURL.ifBlank { item.avatar },
                    locationDisplayName = item.locationDisplayName,
                    title = item.description,
                    amountJiaozi = item.amountJiaozi,
                    status = item.status,
                    expiresAt = item.expiresAt,
                    createdAt = item.createdAt,
                    selectedAnswerID = item.selectedAnswerID,
                    accepted = item.accepted
                )
            }
        } catch (_: Throwable) {
            // Any failure yields an empty list, the same result as a member with no bounties.
            emptyList()
        }
    }

    override suspend fun deleteSenseNetBounty(bountyId: String): Result<Unit> {
        // A blank id fails without calling the API. API exceptions come back as a failed Result.
        val safeId = bountyId.trim().ifEmpty { null } ?: return Result.failure(IllegalArgumentException("empty bountyId"))
        return runCatching { bountyApi.deleteBounty(safeId) }
    }

    override suspend fun getImMemberSocialSummary(memberId: String): UserProfileSocialSummary? {
        val safeId = memberId.trim()
        if (safeId.isEmpty()) return null
        // A non-numeric id returns null, the same as a missing token or a failed summary call.
        val targetMemberId = safeId.toLongOrNull()
            ?: return null

        // The token gates the call without being passed to the gateway. Without one, the method
        // logs and returns null before any network request.
        val token = resolveProfileImAccessToken(sessionStore, AuthManager.token.value)
        if (token == null) {
            Log.w("RealProfileRepo", "getImMemberSocialSummary skipped: missing access token targetMemberId=$safeId")
            return null
        }

        val summary = ImMessageGateway.getMemberSummary(targetMemberId).getOrNull()
            ?: return null
        return UserProfileSocialSummary(
            followerCount = summary.followerCount,
            followingCount = summary.followingCount,
            mutualCount = summary.mutualCount,
            isFollowed = summary.isFollowed,
            openImUserId = summary.openImUserId,
            canSendMessage = summary.canSendMessage
        )
    }

    override suspend fun loadContactProfileListPage(
        ownerMemberId: Long,
        kind: ContactProfileListKind,
        cursor: String,
        limit: Int
    ): Result<ContactProfileListPage> {
        return ImMessageGateway.loadContactProfileListPage(ownerMemberId, kind, cursor, limit)
    }

    override suspend fun loadContactProfileStatistics(
        ownerMemberId: Long
    ): Result<ContactProfileStatistics> {
        return ImMessageGateway.loadContactProfileStatistics(ownerMemberId)
    }

    override suspend fun followMember(memberId: String): Result<Unit> {
        // The id is not trimmed here, so " 12" fails as invalid.
        val targetMemberId = memberId.toLongOrNull()
            ?: return Result.failure(IllegalArgumentException("invalid memberId"))
        return ImMessageGateway.followMember(targetMemberId)
    }

    override suspend fun unfollowMember(memberId: String): Result<Unit> {
        val targetMemberId = memberId.toLongOrNull()
            ?: return Result.failure(IllegalArgumentException("invalid memberId"))
        return ImMessageGateway.unfollowMember(targetMemberId)
    }
}
