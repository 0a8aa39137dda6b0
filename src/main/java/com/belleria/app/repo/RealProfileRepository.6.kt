package com.belleria.app.repo

import android.util.Log
import com.belleria.core.network.api.ProfileApiService
import com.belleria.core.network.http.isProfilePrivacyProtected
import com.belleria.feature.profile.ProfileJoinedContentLoadResult
import com.belleria.feature.profile.ProfileRepository
import com.belleria.feature.profile.UserProfileActivityApplier
import com.belleria.feature.profile.UserProfileCircleItem
import com.belleria.feature.profile.UserProfileJoinedActivityItem

// Profile repository backed by the profile API. Covers deleting a signal
// and loading a member's joined circles and joined activities,
// mapping the responses into profile load results.
class RealProfileRepository(
    private val senseNetProfileApiService: ProfileApiService,
) : ProfileRepository {

    private companion object

    override suspend fun deleteSenseNetSignal(signalId: String): Result<Unit> = runCatching {
        senseNetProfileApiService.deleteSenseNetSignalDetail(signalId)
        Unit
    }

    override suspend fun getSenseNetMemberJoinedCircles(memberId: String): ProfileJoinedContentLoadResult<UserProfileCircleItem> {
        val mid = memberId.trim()
        // A blank member id skips the request and yields an empty, non-protected result.
        if (mid.isEmpty()) return ProfileJoinedContentLoadResult()
        // Only the first page of at most 50 circles is requested. Later circles are never loaded
        // here.
        val page = 1
        val pageSize = 50
        val result = runCatching { senseNetProfileApiService.getSenseNetMemberJoinedCircles(mid, page, pageSize) }
        result.fold(
            onSuccess = { dto ->
                val list = dto.items.orEmpty().mapNotNull { item ->
                    val gid = item.groupId?.trim().orEmpty()
                    // Items without a group id are dropped, since the id is required to build a
                    // circle item.
                    if (gid.isEmpty()) return@mapNotNull null
                    // Blank URLs are removed first, so primaryBannerIndex counts only the
                    // non-blank banners.
                    val gallery = item.bannerImages.orEmpty()
                        .map { it.trim() }
                        .filter { it.isNotEmpty() }
                    // Out-of-range indexes are clamped to the filtered gallery, e.g. index 7 with
                    // 3 banners picks index 2. With no banners the range is 0..0, getOrNull gives
                    // null, and faceUrl is used instead.
                    val primaryIdx = item.primaryBannerIndex?.coerceIn(0, (gallery.size - 1).coerceAtLeast(0)) ?: 0
                    val bgUrl = gallery.getOrNull(primaryIdx)
                        ?: item.faceUrl?.trim().orEmpty()
                    // When no managed id is given, the group's own id is used.
                    val managedGroupId = item.managedGroupId?.trim()?.takeIf { it.isNotBlank() } ?: gid
                    val groupName = item.groupName?.trim()?.takeIf { it.isNotBlank() } ?: "圈子"
                    UserProfileCircleItem(
                        groupId = gid,
                        managedGroupId = managedGroupId,
                        groupName = groupName,
                        introduction = item.introduction?.trim().orEmpty(),
                        faceUrl = item.faceUrl?.trim().orEmpty(),
                        backgroundImageUrl = bgUrl,
                        memberCount = item.memberCount ?: 0L,
                    )
                }
                return ProfileJoinedContentLoadResult(list)
            },
            onFailure = { e ->
                return if (e.isProfilePrivacyProtected()) {
                    // A privacy-protected failure is flagged separately so callers can tell a
                    // hidden list from an empty one.
                    ProfileJoinedContentLoadResult(isProtected = true)
                } else {
                    // Other failures are only logged. The caller gets the same empty result as a
                    // member with no circles.
                    Log.w("RealProfileRepo", "getSenseNetMemberJoinedCircles failed memberId=$mid", e)
                    ProfileJoinedContentLoadResult()
                }
            },
        )
    }

    override suspend fun getSenseNetMemberJoinedActivities(
        memberId: String,
        offset: Long,
        limit: Int,
        keyword: String?,
    ): ProfileJoinedContentLoadResult<UserProfileJoinedActivityItem> {
        val mid = memberId.trim()
        if (mid.isEmpty()) return ProfileJoinedContentLoadResult()
        val result = runCatching {
            senseNetProfileApiService.getSenseNetMemberJoinedActivities(mid, offset, limit, keyword)
        }
        // Without a server nextOffset, the next offset counts every raw item, dropped ones
        // included. Offset 20 with 10 items returned gives 30.
        result.fold(
            onSuccess = { page ->
                val list = page.data.orEmpty().mapNotNull { item ->
                    val id = item.activityID?.trim().orEmpty()
                    // Activities without an id are dropped, but they still count toward the
                    // computed next offset.
                    if (id.isEmpty()) return@mapNotNull null
                    UserProfileJoinedActivityItem(
                        activityId = id,
                        name = item.name?.trim()?.takeIf { it.isNotBlank() } ?: "活动",
                        startTime = item.startTime?.trim()?.takeIf { it.isNotEmpty() },
                        endTime = item.endTime?.trim()?.takeIf { it.isNotEmpty() },
                        deadline = item.deadline?.trim()?.takeIf { it.isNotEmpty() },
                        activityStatus = item.activityStatus?.trim()?.takeIf { it.isNotEmpty() },
                        geoName = item.geoName?.trim().orEmpty(),
                        joinedCount = item.joinedCount ?: 0L,
                        price = item.price ?: 0L,
                        coverImageUrl = item.titleImages.orEmpty().firstOrNull { it.isNotBlank() } ?: "",
                        appliers = item.appliers.orEmpty().map { a ->
                            UserProfileActivityApplier(
                                memberId = a.memberID?.trim().orEmpty(),
                                memberName = a.memberName?.trim().orEmpty(),
                                avatarUrl = a.avatar?.trim().orEmpty(),
                            )
                        },
                    )
                }
                val more = page.hasMore == true
                val next = page.nextOffset ?: (offset + (page.data?.size ?: 0))
                return ProfileJoinedContentLoadResult(list, hasMore = more, nextOffset = next)
            },
            onFailure = { e ->
                return if (e.isProfilePrivacyProtected()) {
                    ProfileJoinedContentLoadResult(isProtected = true)
                } else {
                    Log.w("RealProfileRepo", "getSenseNetMemberJoinedActivities failed memberId=$mid", e)
                    ProfileJoinedContentLoadResult()
                }
            },
        )
    }
}
