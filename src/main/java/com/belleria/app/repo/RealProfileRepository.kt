/*
 * Implements the profile repository by combining several remote services (profile and SenseNet
 * profile APIs, report API, wallet account API, bounty API, gateway, signal detail API and the IM
 * gateway) with JSON snapshots kept in app storage and the session store. Nearly every remote call
 * is wrapped so that errors become null, an empty list or map, zero counts, a default summary or a
 * Result.failure instead of an exception. The MEMBER_INFO JSON snapshot is shared state:
 * getUserInfo, updateUserInfo and the avatar sync each read it, merge new non-blank values and
 * write it back. LEADER_INFO is only refreshed when it already exists. The like and dislike
 * toggles call getUserInfo first to obtain the member id, which also rewrites these snapshots.
 */
package com.belleria.app.repo

import android.util.Log
import com.belleria.app.auth.RuntimeSessionSync
import com.belleria.app.data.model.ToggleLikeRequest
import com.belleria.app.data.remote.BountyApi
import com.belleria.app.data.remote.SignalDetailApi
import com.belleria.app.repo.gateway.ApiGateway
import com.belleria.app.storage.AppStorageCoordinator
import com.belleria.app.ui.signalpublish.enrichingSenseNetCoverAspect
import com.belleria.app.ui.signalpublish.enrichingSignalCoverAspect
import com.belleria.app.ui.signalpublish.toSenseNetSignalDtoForProfileList
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.common.store.SessionStore
import com.belleria.core.common.store.StorageKeySpec
import com.belleria.core.im.avatar.SelfAvatarRefresh
import com.belleria.core.im.backend.message.ContactProfileListKind
import com.belleria.core.im.backend.message.ContactProfileListPage
import com.belleria.core.im.backend.message.ContactProfileStatistics
import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.runtime.auth.AuthManager
import com.belleria.core.network.api.ProfileApiService
import com.belleria.core.network.api.SenseNetCreateReportRequestDto
import com.belleria.core.network.api.SenseNetMemberDisplayBatchRequest
import com.belleria.core.network.api.SenseNetMemberDisplayBatchRequestItem
import com.belleria.core.network.api.SenseNetMyCommentItemDto
import com.belleria.core.network.api.SenseNetProfileDto
import com.belleria.core.network.api.SenseNetReportApiService
import com.belleria.core.network.api.SenseNetSignalDto
import com.belleria.core.network.api.UserInfoDto
import com.belleria.core.network.generated.mall.api.AppWalletAccountControllerApi
import com.belleria.core.network.generated.mall.model.AccountBalanceResponse
import com.belleria.core.network.generated.mall.model.AccountStatementResponse
import com.belleria.core.network.http.isProfilePrivacyProtected
import com.belleria.feature.onboarding.OnboardingNicknamePrefill
import com.belleria.feature.onboarding.OnboardingWizardRepository
import com.belleria.feature.profile.JiaoziStatementItem
import com.belleria.feature.profile.JiaoziStatementsResult
import com.belleria.feature.profile.MineBalanceStatementItem
import com.belleria.feature.profile.MineBalanceStatementsResult
import com.belleria.feature.profile.MineBalanceSummary
import com.belleria.feature.profile.ProfileAggregateData
import com.belleria.feature.profile.ProfileJoinedContentLoadResult
import com.belleria.feature.profile.ProfileRepository
import com.belleria.feature.profile.ProfileServiceMenuItem
import com.belleria.feature.profile.SenseNetEngagementMineSummary
import com.belleria.feature.profile.SenseNetEngagementSignalsPage
import com.belleria.feature.profile.SenseNetMineSignalsPage
import com.belleria.feature.profile.SenseNetMineStatistics
import com.belleria.feature.profile.SenseNetReportTypeOption
import com.belleria.feature.profile.SenseNetSignalReactionResult
import com.belleria.feature.profile.ShoppingOrderMineSummary
import com.belleria.feature.profile.UserProfileActivityApplier
import com.belleria.feature.profile.UserProfileCircleItem
import com.belleria.feature.profile.UserProfileJoinedActivityItem
import com.belleria.feature.profile.UserProfileSocialSummary
import com.belleria.feature.profile.WalletHubAccountItem
import com.belleria.feature.profile.WalletHubSummary
import com.belleria.feature.profile.resolveMineBalanceHasMore
import com.belleria.feature.profile.walletHubAccountShowSettlement
import com.belleria.feature.profile.walletHubAccountTitle
import java.time.format.DateTimeFormatter
import org.json.JSONObject

/**
 * Used as the page size for the single page of joined circles, so at most this many circles are
 * requested.
 */
const val PROFILE_JOINED_TAB_PAGE_SIZE = 50

/** Reads a field that may arrive as a number or as a numeric string; anything else yields 0. */
private fun readInt(map: Map<String, Any?>?, key: String): Int {
    val v = map?.get(key)
    // Strings go through Double first, so "12.7" yields 12 (truncated toward zero) and "abc"
    // yields 0; a null map or missing key also yields 0.
    return when (v) {
        is Number -> v.toInt()
        is String -> v.toDoubleOrNull()?.toInt() ?: 0
        else -> 0
    }
}

/**
 * A null or non-numeric summary produces a snapshot of four zeros; each field reads one fixed key
 * through readInt.
 */
fun extractJiaoziSummarySnapshot(summaryData: Map<String, Any?>?): JiaoziSummarySnapshot =
    JiaoziSummarySnapshot(
        balance = readInt(summaryData, "withdrawableAmount"),
        totalIncome = readInt(summaryData, "totalIncomeAmount"),
        totalExpense = readInt(summaryData, "totalExpenseAmount"),
        frozenBalance = readInt(summaryData, "freezeAmount"),
    )

/**
 * The stored session token wins; a token that is blank after trimming falls through to the auth
 * manager token, e.g. store "  " and manager " abc " give "abc". Null is returned when both are
 * missing or blank.
 */
fun resolveProfileImAccessToken(
    sessionStore: SessionStore,
    authManagerToken: String?,
): String? {
    val fromStore = sessionStore.currentSession()?.accessToken?.trim()?.takeIf { it.isNotEmpty() }
    if (fromStore != null) return fromStore
    return authManagerToken?.trim()?.takeIf { it.isNotEmpty() }
}

/**
 * Only syncOpenIMProfile logs under this tag; the other log calls in the class pass
 * "RealProfileRepo" directly.
 */
private const val TAG = "RealProfileRepository"

/**
 * Two ProfileApiService instances are held. profileApiService serves subscription, coupon, jiaozi
 * and account-deletion calls, while senseNetProfileApiService serves the SenseNet member, signal,
 * menu and joined-content calls.
 */
class RealProfileRepository(
    private val profileApiService: ProfileApiService,
    private val senseNetProfileApiService: ProfileApiService,
    private val senseNetReportApiService: SenseNetReportApiService,
    private val walletAccountApi: AppWalletAccountControllerApi,
    private val bountyApi: BountyApi,
    private val apiGateway: ApiGateway,
    private val sessionStore: SessionStore,
    private val appStorage: AppStorageCoordinator,
    private val signalDetailApi: SignalDetailApi,
    private val onboardingWizardRepository: OnboardingWizardRepository,
    private val fallback: ProfileRepository,
) : ProfileRepository {
    // Fetches the remote profile, merges it with stored data and caches the derived snapshots.
    override suspend fun getUserInfo(): UserInfoDto? {
        // A gateway failure returns null before any storage is touched, so the cached snapshots
        // keep their previous content.
        val remote = runCatching { apiGateway.getUserInfo() }.getOrNull() ?: return null
        // Merging comes first so that fields missing remotely are filled from MEMBER_INFO before
        // the snapshot is rebuilt from the merged object.
        val dto = mergeStoredUserInfo(remote)
        // The snapshot starts from the stored JSON, so keys this code never writes survive, and
        // blank values never erase stored ones.
        appStorage.setString(AppStorageKeys.MEMBER_INFO, buildMemberInfoSnapshot(dto))
        // Leader info is only rewritten when a LEADER_INFO entry already exists; this path never
        // creates one.
        mergeLeaderInfoSnapshot(dto)?.let { leaderSnapshot ->
            appStorage.setString(AppStorageKeys.LEADER_INFO, leaderSnapshot)
        }
        // memberId is preferred over userId; if both are blank, the stored customer id keeps its
        // previous value.
        val memberId = dto.memberId ?: dto.userId
        if (!memberId.isNullOrBlank()) {
            appStorage.setString(AppStorageKeys.X_CUSTOMER_ID, memberId)
        }
        return dto
    }

    override suspend fun updateUserInfo(
        nickname: String?,
        avatar: String?,
        gender: String?,
        birthday: String?,
        desc: String?,
    ): Boolean {
        // An exception from the gateway counts as a failed update.
        val updated = runCatching {
            apiGateway.updateUserInfo(nickname, avatar, gender, birthday, desc)
        }.getOrDefault(false)
        // When the update fails, neither the session nor MEMBER_INFO is changed.
        if (!updated) {
            return updated
        }
        // The avatar sync runs before the field merge. Both write avatar and logo into
        // MEMBER_INFO, and the later write stores the same trimmed value.
        if (!avatar.isNullOrBlank()) {
            syncSelfAvatarAfterUpdate(avatar.trim())
        }
        persistMemberInfoFieldAfterUpdate(nickname, avatar, gender, birthday, desc)
        return updated
    }

    // Names that do not satisfy the preferred-name rules are skipped and reported as success.
    override suspend fun syncAgentPreferredName(nickname: String): Boolean {
        val name = nickname.trim()
        if (!OnboardingNicknamePrefill.matchesPreferredNameRules(name)) {
            return true
        }
        // A failed Result from the onboarding repository is reported as false instead of being
        // rethrown.
        return onboardingWizardRepository.postPreferredName(name, false).getOrElse { false }
    }

    override suspend fun syncOpenIMProfile(): Boolean {
        val result = ImMessageGateway.syncOpenIMProfile()
        // The failure is logged with its cause, and only the success flag reaches the caller.
        result.exceptionOrNull()?.let { Log.w(TAG, "同步 OpenIM 用户资料失败", it) }
        return result.isSuccess
    }

    private suspend fun syncSelfAvatarAfterUpdate(avatarUrl: String) {
        // Without a current session nothing happens here; persistMemberInfoFieldAfterUpdate still
        // records the avatar afterwards.
        val current = sessionStore.currentSession() ?: return
        val updated = current.copy(avatar = avatarUrl)
        // The session is saved with the new avatar before the id check, so it is updated even when
        // the method then returns early.
        sessionStore.save(updated)
        // memberId is tried first and userId second, both trimmed; if both are empty, the avatar
        // refresh, the MEMBER_INFO patch and the auth-state sync are all skipped.
        val memberUid = current.memberId.trim().ifEmpty { current.userId.trim() }.ifEmpty { return }
        SelfAvatarRefresh.applyMemberAvatar(memberUid, avatarUrl)
        patchStoredMemberAvatar(avatarUrl)
        // The auth state is synced from the updated copy, so it carries the new avatar.
        RuntimeSessionSync.syncAuthState(updated)
    }

    private suspend fun patchStoredMemberAvatar(avatarUrl: String) {
        // Missing or unparsable stored JSON is replaced by a fresh object holding only the avatar
        // keys.
        val info = readStoredJson(AppStorageKeys.MEMBER_INFO) ?: JSONObject()
        putIfNotBlank(info, "avatar", avatarUrl)
        putIfNotBlank(info, "logo", avatarUrl)
        appStorage.setString(AppStorageKeys.MEMBER_INFO, info.toString())
    }

    /**
     * 把昵称/头像/性别/生日/简介的新值合并进本地 member.info。
     * 省略(null)的字段保留原值。
     */
    private suspend fun persistMemberInfoFieldAfterUpdate(
        nickname: String?,
        avatar: String?,
        gender: String?,
        birthday: String?,
        desc: String?
    ) {
        val info = readStoredJson(AppStorageKeys.MEMBER_INFO) ?: JSONObject()
        // The nickname goes under all three spellings that mergeStoredUserInfo reads back
        // (userName, nickName, nickname).
        nickname?.trim()?.takeIf { it.isNotEmpty() }?.let {
            putIfNotBlank(info, "userName", it)
            putIfNotBlank(info, "nickName", it)
            putIfNotBlank(info, "nickname", it)
        }
        avatar?.trim()?.takeIf { it.isNotEmpty() }?.let {
            putIfNotBlank(info, "avatar", it)
            putIfNotBlank(info, "logo", it)
        }
        // Gender and birthday that are blank after trimming leave the stored value as it is.
        gender?.trim()?.takeIf { it.isNotEmpty() }?.let { info.put("gender", it) }
        birthday?.trim()?.takeIf { it.isNotEmpty() }?.let { info.put("birthday", it) }
        // Unlike the other fields, any non-null desc is written, so an empty or blank desc clears
        // the stored one to "".
        desc?.let { info.put("desc", it.trim()) }
        appStorage.setString(AppStorageKeys.MEMBER_INFO, info.toString())
    }

    override suspend fun getProfileAggregate(): ProfileAggregateData {
        // 三个接口依次请求，各自独立 runCatching，失败时按 null 处理。
        val subscribeInfoResponse = runCatching { profileApiService.getMemberSubscribeInfo() }.getOrNull()
        val couponResponse = runCatching { profileApiService.getCouponStatistics() }.getOrNull()
        val jiaoziRaw = runCatching { profileApiService.getJiaoziPointsSummary() }.getOrNull()
        // If data is not a map, the snapshot gets a null map and all four jiaozi values become 0.
        val jiaoziMap = jiaoziRaw?.data as? Map<*, *>
        @Suppress("UNCHECKED_CAST")
        val jiaoziSnapshot = extractJiaoziSummarySnapshot(jiaoziMap as Map<String, Any?>?)

        // The first key that is present wins even if its value is not a number, e.g. balance =
        // "12" (a string) yields 0 without looking at redEnvelope.
        val subscribeData = subscribeInfoResponse?.data as? Map<*, *>
        // 余额字段依次取 balance / redEnvelope / redPacketAmount。
        val balanceValue = subscribeData?.get("balance")
            ?: subscribeData?.get("redEnvelope")
            ?: subscribeData?.get("redPacketAmount")
        val redEnvelopeAmount = (balanceValue as? Number)?.toInt() ?: 0

        // getCouponStatistics 返回的 data 为券张数。
        val couponCount = (couponResponse?.data as? Int) ?: 0

        val inviteCode = appStorage.getString(AppStorageKeys.INVITE_CODE)
        // 读到非空邀请码时再写回 invite_code。
        if (!inviteCode.isNullOrBlank()) {
            appStorage.setString(AppStorageKeys.INVITE_CODE, inviteCode)
        }

        // 会员编号、到期时间和有效状态同样取自订阅信息接口。
        val memberNo = subscribeData?.get("memberNo")?.toString()?.trim()?.takeIf { it.isNotBlank() }
        val expireTime = subscribeData?.get("expireTime")?.toString()?.trim()?.takeIf { it.isNotBlank() }
        // Accepts several encodings: true or any non-zero number is true, "TRUE" or "1" is true,
        // "yes" is false, and a missing key gives null.
        val isValid = when (val v = subscribeData?.get("isValid")) {
            is Boolean -> v
            is Number -> v.toInt() != 0
            is String -> v.equals("true", ignoreCase = true) || (v.toIntOrNull() ?: 0) != 0
            else -> null
        }

        val aggregate = ProfileAggregateData(
            redEnvelopeAmount = redEnvelopeAmount,
            couponCount = couponCount,
            jiaoziBalance = jiaoziSnapshot.balance,
            jiaoziTotalIncome = jiaoziSnapshot.totalIncome,
            jiaoziTotalExpense = jiaoziSnapshot.totalExpense,
            jiaoziFrozenBalance = jiaoziSnapshot.frozenBalance,
            inviteCode = inviteCode,
            memberNo = memberNo,
            memberExpireTime = expireTime,
            memberIsValid = isValid
        )
        // Only the six numeric amounts are checked; member number, expiry and validity do not
        // count as data.
        val hasAnyData = listOf(
            aggregate.redEnvelopeAmount,
            aggregate.couponCount,
            aggregate.jiaoziBalance,
            aggregate.jiaoziTotalIncome,
            aggregate.jiaoziTotalExpense,
            aggregate.jiaoziFrozenBalance
        ).any { it != 0 }
        // The error is logged only when every amount is zero and there is no invite code; the
        // aggregate is returned in every case.
        if (!hasAnyData) {
            if (aggregate.inviteCode.isNullOrBlank()) {
                Log.e(
                    "RealProfileRepo",
                    "getProfileAggregate API failed or empty"
                )
            }
        }
        return aggregate
    }

    /**
     * 查询会员主页；失败时返回 null。
     */
    override suspend fun getSenseNetMemberProfile(memberId: String): SenseNetProfileDto? =
        runCatching { senseNetProfileApiService.getSenseNetMemberProfile(memberId) }.getOrNull()

    /**
     * 批量查询展示身份标签：ID 去首尾空白、去空、去重后每 50 个一批请求；
     * 任一批失败时返回空映射。
     */
    override suspend fun getSenseNetMemberDisplayIdentityTags(memberIds: List<String>): Map<String, List<String>> {
        val ids = memberIds.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        if (ids.isEmpty()) {
            return emptyMap()
        }
        // Chunks are requested one after another into one map. With 120 ids there are three
        // requests of 50, 50 and 20. A memberId returned twice keeps its last tag list, and
        // response keys are trimmed.
        return runCatching {
            ids
                .chunked(50)
                .fold(emptyMap<String, List<String>>().toMutableMap()) { acc, chunk ->
                    val response = senseNetProfileApiService.postSenseNetMembersDisplayBatch(
                        SenseNetMemberDisplayBatchRequest(
                            chunk.map { SenseNetMemberDisplayBatchRequestItem(it) },
                        ),
                    )
                    for (item in response.items) {
                        acc[item.memberId.trim()] = item.resolvedIdentityTags
                    }
                    acc
                }
                .toMap()
        }.getOrDefault(emptyMap())
    }

    /** 查询会员信号状态计数；失败时返回 null。 */
    override suspend fun getSenseNetMemberSignalStatusCounts(memberId: String): Map<String, Int>? =
        runCatching {
            // Null is also returned when the call succeeds but the response carries no counts.
            senseNetProfileApiService.getSenseNetMemberSignalStatusCounts(memberId)
        }.getOrNull()?.signalStatusCounts

    /** 查询我的统计；请求失败或字段缺失时按 0 计。 */
    override suspend fun getSenseNetMineStatistics(): SenseNetMineStatistics {
        val dto = runCatching {
            senseNetProfileApiService.getSenseNetMineStatistics()
        }.getOrNull()
        return SenseNetMineStatistics(
            contentCreatedCnt = dto?.content?.createdCnt ?: 0,
            contentRecentAddCnt = dto?.content?.recentAddCnt ?: 0,
            activityCreatedCnt = dto?.activity?.createdCnt ?: 0,
            activityJoinedCnt = dto?.activity?.joinedCnt ?: 0,
            activityUpcomingCnt = dto?.activity?.upcomingCnt ?: 0,
        )
    }

    override suspend fun listSenseNetServiceMenusForMineTab(): List<ProfileServiceMenuItem> {
        // A failed call or missing data produces an empty menu list.
        val remote = runCatching { senseNetProfileApiService.getSenseNetServiceMenus() }.getOrNull()
        val rows = remote?.data.orEmpty()

        // Items without a display name or an icon are skipped
        return rows.mapNotNull { dto ->
            val title = dto.displayName?.trim().orEmpty()
            val icon = dto.iconUrl?.trim().orEmpty()
            if (title.isEmpty() || icon.isEmpty()) {
                return@mapNotNull null
            }
            ProfileServiceMenuItem(
                displayName = title,
                iconUrl = icon,
                clickAction = dto.clickAction?.trim().orEmpty().uppercase(),
                clickTarget = dto.clickTarget?.trim()?.ifBlank { null },
                subtitle = dto.subtitle?.trim()?.ifBlank { null },
            )
        }
    }

    override suspend fun getShoppingOrderMineSummary(): ShoppingOrderMineSummary {
        // Four count queries run one after another. Each failure counts as 0, and negative counts
        // are clamped to 0.
        val allCount =
            (runCatching { apiGateway.getShoppingOrderListTotalCount(outerStatus = null) }.getOrNull() ?: 0).coerceAtLeast(0)
        val pending =
            (runCatching { apiGateway.getShoppingOrderListTotalCount(outerStatus = "6") }.getOrNull() ?: 0).coerceAtLeast(0)
        val cancelled =
            (runCatching { apiGateway.getShoppingOrderListTotalCount(outerStatus = "11") }.getOrNull() ?: 0).coerceAtLeast(0)
        val deleted =
            (runCatching { apiGateway.getShoppingOrderListTotalCount(outerStatus = "13") }.getOrNull() ?: 0).coerceAtLeast(0)
        // The pending count is the sum of the three status-filtered totals, e.g. 2 + 1 + 0 = 3;
        // the total count is reported separately.
        val pendingPayCount = (pending + cancelled + deleted).coerceAtLeast(0)
        return ShoppingOrderMineSummary(
            totalCount = allCount,
            pendingCount = pendingPayCount,
        )
    }

    override suspend fun getSenseNetMemberSignals(
        memberId: String,
        page: Int,
        size: Int,
        status: String?,
        keyword: String?,
    ): List<SenseNetSignalDto>? {
        val raw =
            runCatching {
                senseNetProfileApiService.getSenseNetMemberSignals(
                    memberId = memberId,
                    page = page,
                    size = size,
                    status = status,
                    keyword = keyword,
                )
            }.getOrNull()
        // A failed call or null items give null; otherwise the items pass through
        // enrichingSenseNetCoverAspect before being returned.
        return raw?.items?.let { enrichingSenseNetCoverAspect(it) }
    }

    override suspend fun patchSenseNetSignal(signalId: String, body: Map<String, Any?>): Result<Unit> =
        runCatching {
            // Null values are sent as they are, so a patch can clear a field.
            @Suppress("UNCHECKED_CAST")
            senseNetProfileApiService.patchSenseNetSignalDetail(signalId, body as Map<String, Any>)
            Unit
        }

    // Profile repository backed by the profile API. Covers deleting a signal
    // and loading a member's joined circles and joined activities,
    // mapping the responses into profile load results.
    override suspend fun deleteSenseNetSignal(signalId: String): Result<Unit> = runCatching {
        // The response is discarded; any exception becomes a failed Result.
        senseNetProfileApiService.deleteSenseNetSignalDetail(signalId)
        Unit
    }

    override suspend fun getSenseNetMemberJoinedCircles(memberId: String): ProfileJoinedContentLoadResult<UserProfileCircleItem> {
        val mid = memberId.trim()
        // A blank member id returns the default empty result without calling the API.
        if (mid.isEmpty()) return ProfileJoinedContentLoadResult()
        val page = 1
        val pageSize = PROFILE_JOINED_TAB_PAGE_SIZE
        // Only page 1 is requested, so joined circles beyond PROFILE_JOINED_TAB_PAGE_SIZE are
        // never loaded.
        val result = runCatching { senseNetProfileApiService.getSenseNetMemberJoinedCircles(mid, page, pageSize) }
        result.fold(
            onSuccess = { dto ->
                val list = dto.items.orEmpty().mapNotNull { item ->
                    val gid = item.groupId?.trim().orEmpty()
                    // Rows without a group id are dropped.
                    if (gid.isEmpty()) return@mapNotNull null
                    val gallery = item.bannerImages.orEmpty()
                        .map { it.trim() }
                        .filter { it.isNotEmpty() }
                    // The primary index is clamped into the gallery. With 3 images an index of 7
                    // becomes 2 and -1 becomes 0. With an empty gallery the range is 0..0,
                    // getOrNull returns null and faceUrl is used instead.
                    val primaryIdx = item.primaryBannerIndex?.coerceIn(0, (gallery.size - 1).coerceAtLeast(0)) ?: 0
                    val bgUrl = gallery.getOrNull(primaryIdx)
                        ?: item.faceUrl?.trim().orEmpty()
                    // A blank managed group id falls back to the group id.
                    val managedGroupId = item.managedGroupId?.trim()?.takeIf { it.isNotBlank() } ?: gid
                    val groupName = item.groupName?.trim()?.takeIf { it.isNotBlank() } ?: "圈子"
                    UserProfileCircleItem(
                        groupId = gid,
                        managedGroupId = managedGroupId,
                        groupName = groupName,
                        introduction = item.introduction?.trim().orEmpty(),
                        faceUrl = item.faceUrl?.trim().orEmpty(),
                        bannerUrl = bgUrl,
                        memberCount = item.memberCount ?: 0L,
                    )
                }
                return ProfileJoinedContentLoadResult(list)
            },
            onFailure = { e ->
                return if (e.isProfilePrivacyProtected()) {
                    ProfileJoinedContentLoadResult(privacyProtected = true)
                } else {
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
        // A blank member id returns the default empty result without calling the API.
        if (mid.isEmpty()) return ProfileJoinedContentLoadResult()
        val result = runCatching {
            senseNetProfileApiService.getSenseNetMemberJoinedActivities(mid, offset, limit, keyword)
        }
        result.fold(
            onSuccess = { page ->
                val list = page.data.orEmpty().mapNotNull { item ->
                    val id = item.activityID?.trim().orEmpty()
                    // Activities without an id are dropped from the list.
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
                        priceFen = item.price ?: 0L,
                        coverUrl = item.titleImages.orEmpty().firstOrNull { it.isNotBlank() } ?: "",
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
                    // As with circles, a privacy-protected failure sets the flag instead of being
                    // logged.
                    ProfileJoinedContentLoadResult(privacyProtected = true)
                } else {
                    Log.w("RealProfileRepo", "getSenseNetMemberJoinedActivities failed memberId=$mid", e)
                    ProfileJoinedContentLoadResult()
                }
            },
        )
    }

    override suspend fun getSenseNetMemberBounties(memberId: String, status: String?): List<com.belleria.feature.profile.UserProfileBountyItem> {
        val safeId = memberId.trim()
        // A blank member id returns an empty list without any request.
        if (safeId.isEmpty()) return emptyList()
        return try {
            // A non-blank status selects listMyBounties with that status; otherwise listBounties
            // is called with only the member id.
            val page = if (!status.isNullOrBlank()) {
                bountyApi.listMyBounties("0", safeId, status)
            } else {
                bountyApi.listBounties(safeId)
            }
            page.data.map { item ->
                com.belleria.feature.profile.UserProfileBountyItem(
                    bountyId = item.bountyID,
                    memberId = item.memberID,
                    displayName = item.memberName.ifBlank { item.nickName }.ifBlank { "我" },
                    avatarUrl = item.memberAvatarURL.ifBlank { item.avatar },
                    locationDisplayName = item.locationDisplayName,
                    description = item.description,
                    amountJiaozi = item.amountJiaozi,
                    status = item.status,
                    expiresAt = item.expiresAt,
                    createdAt = item.createdAt,
                    selectedAnswerId = item.selectedAnswerID,
                    accepted = item.accepted
                )
            }
        } catch (_: Throwable) {
            // Any Throwable, including a mapping error, yields an empty list.
            emptyList()
        }
    }

    override suspend fun deleteSenseNetBounty(bountyId: String): Result<Unit> {
        // A blank id fails immediately with IllegalArgumentException, without calling the API.
        val safeId = bountyId.trim().ifEmpty { null } ?: return Result.failure(IllegalArgumentException("empty bountyId"))
        return runCatching { bountyApi.deleteBounty(safeId) }
    }

    override suspend fun getImMemberSocialSummary(memberId: String): UserProfileSocialSummary? {
        val safeId = memberId.trim()
        if (safeId.isEmpty()) return null
        // Ids that are not a plain Long after trimming, such as "abc", return null.
        val targetMemberId = safeId.toLongOrNull()
            ?: return null

        // The token is only checked for presence here; it is not passed to getMemberSummary.
        val token = resolveProfileImAccessToken(sessionStore, AuthManager.token.value)
        if (token == null) {
            Log.w("RealProfileRepo", "getImMemberSocialSummary skipped: missing access token targetMemberId=$safeId")
            return null
        }

        // A failed summary Result returns null.
        val summary = ImMessageGateway.getMemberSummary(targetMemberId).getOrNull()
            ?: return null
        return UserProfileSocialSummary(
            followerCount = summary.followerCount,
            followingCount = summary.followingCount,
            mutualCount = summary.mutualCount,
            isFollowed = summary.isFollowed,
            openImUserId = summary.openImUserId,
            canMessage = summary.canSendMessage
        )
    }

    override suspend fun loadContactProfileListPage(
        ownerMemberId: Long,
        kind: ContactProfileListKind,
        cursor: String?,
        limit: Int
    ): Result<ContactProfileListPage> {
        // The call is passed straight to the IM gateway, so its Result is returned unchanged.
        return ImMessageGateway.loadContactProfileListPage(ownerMemberId, kind, cursor, limit)
    }

    override suspend fun loadContactProfileStatistics(
        ownerMemberId: Long
    ): Result<ContactProfileStatistics> {
        return ImMessageGateway.loadContactProfileStatistics(ownerMemberId)
    }

    override suspend fun followMember(memberId: String): Result<Unit> {
        // The id is not trimmed, so " 12" fails to parse and returns a failure without calling the
        // gateway.
        val targetMemberId = memberId.toLongOrNull()
            ?: return Result.failure(IllegalArgumentException("invalid memberId"))
        return ImMessageGateway.followMember(targetMemberId)
    }

    override suspend fun unfollowMember(memberId: String): Result<Unit> {
        // Same parsing rule as followMember: an id that is not a Long gives a failure without a
        // call.
        val targetMemberId = memberId.toLongOrNull()
            ?: return Result.failure(IllegalArgumentException("invalid memberId"))
        return ImMessageGateway.unfollowMember(targetMemberId)
    }

    // Profile repository backed by the profile API, the wallet account API and local storage.
    override suspend fun getJiaoziBalance(): Int {
        // Only withdrawableAmount is read, and only when it is a Number; a numeric string gives 0
        // here, while readInt in the aggregate path would parse it.
        return runCatching { profileApiService.getJiaoziPointsSummary() }
            .getOrNull()
            ?.data
            ?.let { it as? Map<*, *> }
            ?.get("withdrawableAmount")
            ?.let { (it as? Number)?.toInt() }
            ?: 0
    }

    // Fills fields missing from the remote info with the values of the stored member info.
    private fun mergeStoredUserInfo(remote: UserInfoDto): UserInfoDto {
        // Any non-null remote value wins even if blank, except desc, where a blank remote value
        // falls back to the stored one. Stored strings count only when optString returns a
        // non-blank value.
        val stored = readStoredJson(AppStorageKeys.MEMBER_INFO)
        return remote.copy(
            userId = remote.userId ?: stored?.optNullableString("userId"),
            memberId = remote.memberId ?: stored?.optNullableString("memberId"),
            memberNo = remote.memberNo ?: stored?.optNullableString("memberNo"),
            userName = remote.userName ?: stored?.optNullableString("userName"),
            nickName = remote.nickName ?: stored?.optNullableString("nickName"),
            nickname = remote.nickname ?: stored?.optNullableString("nickname"),
            avatar = remote.avatar ?: stored?.optNullableString("avatar"),
            isLeader = remote.isLeader ?: stored?.optBooleanLoose("isLeader"),
            memberRoleId = remote.memberRoleId
                ?: stored?.takeIf { it.has("memberRoleId") }?.opt("memberRoleId")?.takeIf { it != JSONObject.NULL },
            desc = remote.desc?.takeIf { it.isNotBlank() } ?: stored?.optNullableString("desc")
        )
    }

    private fun buildMemberInfoSnapshot(info: UserInfoDto): String {
        return (readStoredJson(AppStorageKeys.MEMBER_INFO) ?: JSONObject()).apply {
            putIfNotBlank("userId", info.userId)
            putIfNotBlank("memberId", info.memberId)
            putIfNotBlank("memberNo", info.memberNo)
            putIfNotBlank("userName", info.userName)
            putIfNotBlank("nickName", info.nickName)
            putIfNotBlank("nickname", info.nickname)
            // The elvis chain skips only nulls. If avatar is null and logo is "", then "" is
            // chosen and putIfNotBlank writes nothing, even when headIcon has a value.
            putIfNotBlank("avatar", info.avatar ?: info.logo ?: info.headIcon ?: info.headImg ?: info.headUrl)
            putIfNotBlank("desc", info.desc)
            // Non-string flags are written only when present, so a null never clears the stored
            // flag.
            info.isLeader?.let { put("isLeader", it) }
            info.memberRoleId?.let { put("memberRoleId", it) }
            info.isValid?.let { put("isValid", it) }
            putIfNotBlank("expireTime", info.expireTime)
        }.toString()
    }

    private fun mergeLeaderInfoSnapshot(info: UserInfoDto): String? {
        // Returns null when no leader snapshot is stored, which tells getUserInfo to skip writing
        // LEADER_INFO.
        val json = readStoredJson(AppStorageKeys.LEADER_INFO) ?: return null
        json.putIfNotBlank("userId", info.userId)
        json.putIfNotBlank("memberId", info.memberId)
        json.putIfNotBlank("memberNo", info.memberNo)
        // The leader's nickName falls back from nickName to nickname to userName, again skipping
        // only nulls.
        json.putIfNotBlank("nickName", info.nickName ?: info.nickname ?: info.userName)
        json.putIfNotBlank("avatar", info.avatar ?: info.logo ?: info.headIcon ?: info.headImg ?: info.headUrl)
        info.isLeader?.let { json.put("isLeader", it) }
        return json.toString()
    }

    private fun readStoredJson(spec: StorageKeySpec): JSONObject? {
        val raw = appStorage.getString(spec).orEmpty()
        // Blank or unparsable stored text is treated as absent; JSON parse errors are swallowed.
        if (raw.isBlank()) return null
        return runCatching { JSONObject(raw) }
            .getOrNull()
    }

    private fun JSONObject.optNullableString(key: String): String? {
        return optString(key).takeIf { it.isNotBlank() }
    }

    private fun JSONObject.optBooleanLoose(key: String): Boolean? {
        // "1" gives true, "0" gives false, "yes" gives null; any other type or a missing key gives
        // null.
        return when (val value = opt(key)) {
            is Boolean -> value
            is Number -> value.toInt() != 0
            is String -> when {
                value.equals("true", ignoreCase = true) -> true
                value.equals("false", ignoreCase = true) -> false
                else -> value.toIntOrNull()?.let { it != 0 }
            }

            else -> null
        }
    }

    /**
     * The member overload and the JSONObject extension both take a JSONObject, a String and a
     * String on the JVM, so this name keeps their signatures apart.
     */
    @JvmName("putIfNotBlankInto")
    private fun putIfNotBlank(json: JSONObject, key: String, value: String?) = json.putIfNotBlank(key, value)

    private fun JSONObject.putIfNotBlank(key: String, value: String?) {
        if (!value.isNullOrBlank()) {
            put(key, value)
        }
    }

    override suspend fun getJiaoziStatements(
        current: Int,
        pageSize: Int,
        statementTypes: List<Int>
    ): JiaoziStatementsResult? {
        return runCatching {
            profileApiService.getJiaoziStatements(
                current = current,
                pageSize = pageSize,
                statementTypes = statementTypes
            )
        }.getOrNull()?.data?.let { page ->
            val total = page.totalCount ?: 0
            val items = page.items.orEmpty().mapNotNull { item ->
                val row = item as? Map<*, *> ?: return@mapNotNull null
                runCatching {
                    JiaoziStatementItem(
                        statementId = row["statementId"]?.toString(),
                        amount = row["amount"] as? Number,
                        statementTypeDesc = row["summary"]?.toString()
                            ?: row["statementTypeDesc"]?.toString()
                            ?: row["remark"]?.toString(),
                        remark = row["remark"]?.toString(),
                        tradeTime = row["tradeTime"]?.toString() ?: row["createdAt"]?.toString()
                    )
                }.getOrNull()
            }
            JiaoziStatementsResult(items = items, totalCount = total)
        }
    }

    override suspend fun getMineBalanceSummary(accountType: Int): MineBalanceSummary? {
        val resp = runCatching {
            walletAccountApi.appWalletAccountBalanceSummary(true, accountType)
        }.getOrNull() ?: return null
        val body = resp.body()
        // Requires an HTTP success, a body and an envelope code of 1000; this is the same code
        // check getWalletHubSummary uses.
        if (!resp.isSuccessful || body == null || body.code != 1000) return null
        val data = body.data ?: return null
        return MineBalanceSummary(
            accountId = data.accountId,
            withdrawableAmount = data.withdrawableAmount,
            settlementAmount = data.settlementAmount,
            totalIncomeAmount = data.totalIncomeAmount,
            totalWithdrawnAmount = data.totalWithdrawnAmount,
            freezeAmount = data.freezeAmount
        )
    }

    override suspend fun getWalletHubSummary(queryHistorySummary: Boolean): WalletHubSummary? {
        // A thrown call, a failed HTTP response, a missing body, a code other than 1000 or null
        // data each give null.
        val response = runCatching { walletAccountApi.appWalletAccountWalletSummary(queryHistorySummary) }.getOrNull() ?: return null
        if (!response.isSuccessful) return null
        val envelope = response.body() ?: return null
        if (envelope.code != 1000) return null
        val payload = envelope.data ?: return null
        // Accounts without a type are skipped.
        val accounts = (payload.accounts ?: emptyList()).mapNotNull { acc ->
            val type = acc.type ?: return@mapNotNull null
            WalletHubAccountItem(
                type = type,
                title = walletHubAccountTitle(type),
                summary = mapWalletHubAccountSummary(acc),
                showSettlement = walletHubAccountShowSettlement(type),
            )
        }
        return WalletHubSummary(
            totalWithdrawableAmount = payload.totalWithdrawableAmount,
            accounts = accounts,
        )
    }

    override suspend fun getCouponUnusedCount(): Int {
        val body = runCatching { profileApiService.getCouponStatistics() }.getOrNull()
        // A failed call or missing data counts as zero coupons.
        return body?.data ?: 0
    }

    private fun mapWalletHubAccountSummary(acc: AccountBalanceResponse): MineBalanceSummary =
        MineBalanceSummary(
            accountId = acc.accountId,
            withdrawableAmount = acc.withdrawableAmount,
            settlementAmount = acc.settlementAmount,
            totalIncomeAmount = acc.totalIncomeAmount,
            totalWithdrawnAmount = acc.totalWithdrawnAmount,
            freezeAmount = acc.freezeAmount,
        )

    override suspend fun getMineBalanceStatements(
        current: Int,
        pageSize: Int,
        statementType: Int?,
        accountType: Int,
    ): MineBalanceStatementsResult? {
        val response = runCatching {
            walletAccountApi.appWalletAccountBalanceStatements(
                current = current,
                pageSize = pageSize,
                statementType = statementType,
                accountType = accountType,
            )
        }.getOrNull() ?: return null
        // Unlike the summary calls, this one checks only the HTTP status and body, not an envelope
        // code.
        if (!response.isSuccessful) return null
        val body = response.body() ?: return null
        // Items whose mapping throws are left out of the page.
        val list = body.data.orEmpty().mapNotNull { mapMineBalanceStatementItem(it) }
        return MineBalanceStatementsResult(
            list = list,
            totalNum = body.totalNum ?: list.size.toLong(),
            hasMore = resolveMineBalanceHasMore(
                pageItemCount = list.size,
                pageSize = pageSize,
                apiHasMore = body.hasMore,
                accumulatedCount = list.size,
                totalNum = body.totalNum ?: 0L,
            ),
        )
    }

    private fun mapMineBalanceStatementItem(raw: AccountStatementResponse): MineBalanceStatementItem? = runCatching {
        val statementType = raw.statementType ?: 0
        val amount = raw.amount
        // The title uses summary, then statementTypeDesc, then a fixed balance-change label; the
        // subtitle is dropped when it equals the title.
        val title = raw.summary?.takeIf { it.isNotBlank() }
            ?: raw.statementTypeDesc?.takeIf { it.isNotBlank() }
            ?: "余额变动"
        val status = raw.statusDesc?.takeIf { it.isNotBlank() } ?: raw.remark?.takeIf { it.isNotBlank() }
        val statementId = raw.statementId
        MineBalanceStatementItem(
            statementId = statementId,
            title = title,
            subtitle = status?.takeIf { it != title },
            tradeTime = (raw.tradeTime?.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
                ?: raw.createdAt?.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)),
            amount = amount,
            statementType = statementType,
            isIncome = statementType == 1 || statementType == 4 || (amount?.signum() ?: 0) > 0,
        )
    }.getOrNull()

    override suspend fun listSenseNetReportTypes(): List<SenseNetReportTypeOption> =
        runCatching { senseNetReportApiService.listReportTypes().map { SenseNetReportTypeOption(it.key, it.value) } }.getOrElse { emptyList() }

    override suspend fun submitSenseNetReport(
        reportedMemberId: String,
        reportType: String,
        description: String,
        imageUrls: List<String>,
    ): Result<String> =
        runCatching {
            val urls =
                imageUrls.map { it.trim() }.filter { it.isNotEmpty() }.takeIf { it.isNotEmpty() }
            val body =
                SenseNetCreateReportRequestDto(
                    reportedMemberId = reportedMemberId.trim(),
                    reportType = reportType.trim(),
                    description = description.trim(),
                    imageUrls = urls,
                )
            val resp = senseNetReportApiService.createReport(body)
            // A missing or blank report id is turned into a failure, so success always carries a
            // non-empty id.
            resp.userReportId?.trim().orEmpty().takeIf { it.isNotEmpty() }
                ?: throw IllegalArgumentException("empty userReportId")
        }

    override suspend fun deleteAppUserAccount(): Result<Unit> =
        runCatching {
            val envelope = profileApiService.deleteAppUserAccount()
            if (!envelope.isSuccess) {
                // The error text prefers message, then msg, then the default; a blank but non-null
                // message is used as is.
                throw IllegalStateException(envelope.message ?: envelope.msg ?: "注销失败，请稍后重试")
            }
        }

    override suspend fun toggleSenseNetSignalLike(signalId: String): Result<SenseNetSignalReactionResult> {
        val id = signalId.trim()
        if (id.isEmpty()) return Result.failure(IllegalArgumentException("empty signalId"))
        // getUserInfo fetches the profile again and rewrites the stored snapshots before every
        // toggle.
        val memberId = getUserInfo()?.memberId?.trim().orEmpty()
        // Without a member id the like API is not called, and a "not logged in" failure is
        // returned.
        if (memberId.isEmpty()) {
            return Result.failure(IllegalStateException("not logged in"))
        }
        return runCatching {
            val r = signalDetailApi.toggleLike(id, ToggleLikeRequest(memberId = memberId))
            SenseNetSignalReactionResult(
                likeCount = r.likeCount,
                dislikeCount = r.dislikeCount,
                liked = r.liked,
                disliked = r.disliked,
            )
        }
    }

    override suspend fun toggleSenseNetSignalDislike(signalId: String): Result<SenseNetSignalReactionResult> {
        val id = signalId.trim()
        if (id.isEmpty()) return Result.failure(IllegalArgumentException("empty signalId"))
        // Same member-id lookup and rules as the like toggle, including the snapshot rewrite done
        // by getUserInfo.
        val memberId = getUserInfo()?.memberId?.trim().orEmpty()
        if (memberId.isEmpty()) {
            return Result.failure(IllegalStateException("not logged in"))
        }
        return runCatching {
            val r = signalDetailApi.toggleDislike(id, ToggleLikeRequest(memberId = memberId))
            SenseNetSignalReactionResult(
                likeCount = r.likeCount,
                dislikeCount = r.dislikeCount,
                liked = r.liked,
                disliked = r.disliked,
            )
        }
    }

    override suspend fun getSenseNetEngagementMine(): SenseNetEngagementMineSummary {
        // On failure an all-default summary is returned instead of an error
        val r =
            runCatching { signalDetailApi.getEngagementMine() }
                .getOrNull()
                ?: return SenseNetEngagementMineSummary()
        // Each count is copied from the response; the default summary is used only when the call
        // fails.
        return SenseNetEngagementMineSummary(
            favoriteCount = r.favoriteCount,
            commentCount = r.commentCount,
            likedCount = r.likedCount,
        )
    }

    override suspend fun listSenseNetFavoriteSignals(page: Int, size: Int): SenseNetEngagementSignalsPage? =
        runCatching {
            // A failure in the request or in cover enrichment gives null for the whole page.
            val data = signalDetailApi.listFavoritedSignals(page = page, size = size)
            val items = enrichingSignalCoverAspect(data.items).map { it.toSenseNetSignalDtoForProfileList() }
            SenseNetEngagementSignalsPage(items = items, total = data.total)
        }.getOrNull()

    override suspend fun listSenseNetLikedSignals(page: Int, size: Int): SenseNetEngagementSignalsPage? =
        runCatching {
            // Same shape and failure rule as the favorites list, for liked signals.
            val data = signalDetailApi.listLikedSignals(page = page, size = size)
            val items = enrichingSignalCoverAspect(data.items).map { it.toSenseNetSignalDtoForProfileList() }
            SenseNetEngagementSignalsPage(items = items, total = data.total)
        }.getOrNull()

    override suspend fun listSenseNetMineSignals(page: Int, size: Int): List<SenseNetSignalDto>? =
        listSenseNetMineSignalsPage(page, size)?.items

    override suspend fun listSenseNetMineSignalsPage(page: Int, size: Int): SenseNetMineSignalsPage? =
        runCatching {
            val data = signalDetailApi.listMine(page = page, size = size)
            val items = enrichingSignalCoverAspect(data.items).map { it.toSenseNetSignalDtoForProfileList() }
            SenseNetMineSignalsPage(
                items = items,
                total = data.total,
                totalLikeCount = data.totalLikeCount,
            )
        }.getOrNull()

    override suspend fun listSenseNetMyComments(page: Int, size: Int): List<SenseNetMyCommentItemDto>? =
        runCatching {
            // Comment items are returned as received; any failure gives null.
            signalDetailApi.listMyComments(page = page, size = size).items
        }.getOrNull()
}
