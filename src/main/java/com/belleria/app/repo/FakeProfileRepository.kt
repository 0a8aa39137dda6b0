/*
 * Implements ProfileRepository in memory with fixed answers, so profile features can run without
 * any backend. Most suspending methods first pause with delay for 50 to 500 ms to imitate request
 * latency, and some return at once. The only state that changes is mockUserInfo: updateUserInfo
 * replaces it and getUserInfo returns it, so a read after an update sees the merged values. Other
 * reads give empty lists or maps, zero counts, null summaries or fixed numbers, and writes report
 * Result.success(Unit) without touching anything. The report submission and the like and dislike
 * toggles return Result.failure carrying UnsupportedOperationException, which lets callers
 * exercise their error handling.
 */
package com.belleria.app.repo

import com.belleria.core.im.backend.message.ContactProfileListKind
import com.belleria.core.im.backend.message.ContactProfileListPage
import com.belleria.core.im.backend.message.ContactProfileStatistics
import com.belleria.core.network.api.SenseNetMyCommentItemDto
import com.belleria.core.network.api.SenseNetProfileDto
import com.belleria.core.network.api.SenseNetSignalDto
import com.belleria.core.network.api.UserInfoDto
import com.belleria.feature.profile.JiaoziStatementsResult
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
import com.belleria.feature.profile.UserProfileBountyItem
import com.belleria.feature.profile.UserProfileCircleItem
import com.belleria.feature.profile.UserProfileJoinedActivityItem
import com.belleria.feature.profile.UserProfileSocialSummary
import com.belleria.feature.profile.WalletHubSummary
import kotlinx.coroutines.delay

class FakeProfileRepository : ProfileRepository {
    /**
     * Built positionally with twenty-six arguments, all null except the fifth, which is false. It
     * is the only state shared between methods.
     */
    private var mockUserInfo = UserInfoDto(
        null, null, null, null, false, null, null, null, null, null,
        null, null, null, null, null, null, null, null, null, null,
        null, null, null, null, null, null
    )

    override suspend fun getUserInfo(): UserInfoDto {
        // delay suspends without blocking a thread; if the calling coroutine is cancelled during
        // the pause, delay throws CancellationException and nothing is returned.
        delay(500)
        return mockUserInfo
    }

    override suspend fun updateUserInfo(nickname: String?, avatar: String?, gender: String?, birthday: String?, desc: String?): Boolean {
        delay(500)
        // A null argument keeps the stored value, so this method can never clear a field. For
        // example, updateUserInfo("Ann", null, null, null, null) changes only nickname and keeps
        // avatar, gender, birthday and desc. copy builds a new instance, and the property is
        // reassigned to it.
        mockUserInfo = mockUserInfo.copy(
            nickname = nickname ?: mockUserInfo.nickname,
            avatar = avatar ?: mockUserInfo.avatar,
            gender = gender ?: mockUserInfo.gender,
            birthday = birthday ?: mockUserInfo.birthday,
            desc = desc ?: mockUserInfo.desc
        )
        // Reports success for every input, including a call where all five arguments are null and
        // nothing changes.
        return true
    }

    /**
     * Returns at once without a delay and without contacting any agent service.
     */
    override suspend fun syncAgentPreferredName(nickname: String): Boolean = true

    /**
     * Reports success at once; no profile data is sent anywhere.
     */
    override suspend fun syncOpenIMProfile(): Boolean = true

    override suspend fun getProfileAggregate(): ProfileAggregateData {
        delay(200)
        // All six counts are zero and the last argument is null, whatever the user has updated.
        return ProfileAggregateData(0, 0, 0, 0, 0, 0, null)
    }

    override suspend fun getSenseNetMemberProfile(memberId: String): SenseNetProfileDto? {
        delay(200)
        // Only memberId comes from the caller; the avatar, bio, follower counts and both show
        // flags (false) are the same for every member.
        return SenseNetProfileDto(
            memberId = memberId,
            avatar = "https://example.com/avatar.png",
            bio = "Mock bio",
            followers = 100,
            following = 50,
            showActivitiesOnProfile = false,
            showCirclesOnProfile = false,
        )
    }

    /**
     * Ignores the requested ids, so no member gets any identity tags.
     */
    override suspend fun getSenseNetMemberDisplayIdentityTags(memberIds: List<String>): Map<String, List<String>> = emptyMap()

    override suspend fun getSenseNetMemberSignalStatusCounts(memberId: String): Map<String, Int> {
        delay(50)
        return emptyMap()
    }

    override suspend fun getSenseNetMineStatistics(): SenseNetMineStatistics {
        delay(200)
        // Fixed positional numbers that do not depend on any other method's data.
        return SenseNetMineStatistics(12, 2, 3, 8, 1)
    }

    override suspend fun listSenseNetServiceMenusForMineTab(): List<ProfileServiceMenuItem> {
        delay(50)
        return emptyList()
    }

    override suspend fun getShoppingOrderMineSummary(): ShoppingOrderMineSummary {
        delay(50)
        return ShoppingOrderMineSummary()
    }

    override suspend fun getSenseNetMemberSignals(
        memberId: String,
        page: Int,
        size: Int,
        status: String?,
        keyword: String?
    ): List<SenseNetSignalDto> {
        // Every combination of memberId, page, size, status and keyword gives an empty list.
        delay(200)
        return emptyList()
    }

    override suspend fun getSenseNetEngagementMine(): SenseNetEngagementMineSummary {
        delay(100)
        return SenseNetEngagementMineSummary()
    }

    override suspend fun listSenseNetFavoriteSignals(page: Int, size: Int): SenseNetEngagementSignalsPage {
        delay(200)
        // The page is empty whatever page and size are passed.
        return SenseNetEngagementSignalsPage(emptyList())
    }

    override suspend fun listSenseNetLikedSignals(page: Int, size: Int): SenseNetEngagementSignalsPage {
        delay(200)
        return SenseNetEngagementSignalsPage(emptyList())
    }

    override suspend fun listSenseNetMineSignals(page: Int, size: Int): List<SenseNetSignalDto> {
        delay(200)
        return emptyList()
    }

    override suspend fun listSenseNetMineSignalsPage(page: Int, size: Int): SenseNetMineSignalsPage {
        delay(200)
        // Stays empty even after patch or delete calls, since no signals are stored.
        return SenseNetMineSignalsPage(emptyList())
    }

    override suspend fun listSenseNetMyComments(page: Int, size: Int): List<SenseNetMyCommentItemDto> {
        delay(200)
        return emptyList()
    }

    /**
     * Succeeds without changing anything, so later signal listings are still empty.
     */
    override suspend fun patchSenseNetSignal(signalId: String, body: Map<String, Any?>): Result<Unit> = Result.success(Unit)

    override suspend fun deleteSenseNetSignal(signalId: String): Result<Unit> = Result.success(Unit)

    override suspend fun getSenseNetMemberJoinedCircles(memberId: String): ProfileJoinedContentLoadResult<UserProfileCircleItem> {
        delay(200)
        // Uses the default constructor values for the result type.
        return ProfileJoinedContentLoadResult()
    }

    /**
     * offset, limit and keyword are ignored and the default result is returned.
     */
    override suspend fun getSenseNetMemberJoinedActivities(memberId: String, offset: Long, limit: Int, keyword: String?): ProfileJoinedContentLoadResult<UserProfileJoinedActivityItem> {
        delay(200)
        return ProfileJoinedContentLoadResult()
    }

    override suspend fun getSenseNetMemberBounties(memberId: String, status: String?): List<UserProfileBountyItem> {
        delay(200)
        return emptyList()
    }

    /**
     * Reports success whatever bountyId is given; getSenseNetMemberBounties still returns an empty
     * list.
     */
    override suspend fun deleteSenseNetBounty(bountyId: String): Result<Unit> = Result.success(Unit)

    /**
     * Follow and unfollow both succeed, and neither changes any count this class returns.
     */
    override suspend fun followMember(memberId: String): Result<Unit> = Result.success(Unit)

    override suspend fun unfollowMember(memberId: String): Result<Unit> = Result.success(Unit)

    override suspend fun loadContactProfileListPage(ownerMemberId: Long, kind: ContactProfileListKind, cursor: String?, limit: Int): Result<ContactProfileListPage> {
        delay(200)
        // An empty page with a null cursor and false as the last argument, for any owner, kind,
        // cursor or limit.
        return Result.success(ContactProfileListPage(emptyList(), null, false))
    }

    /**
     * Echoes ownerMemberId with three zero counts and returns without a delay.
     */
    override suspend fun loadContactProfileStatistics(ownerMemberId: Long): Result<ContactProfileStatistics> =
        Result.success(ContactProfileStatistics(ownerMemberId, 0, 0, 0))

    /**
     * The balance is always zero, in step with the empty statement list below.
     */
    override suspend fun getJiaoziBalance(): Int = 0

    override suspend fun getJiaoziStatements(current: Int, pageSize: Int, statementTypes: List<Int>): JiaoziStatementsResult {
        delay(200)
        // No entries and a total of 0 for any page or statement types.
        return JiaoziStatementsResult(emptyList(), 0)
    }

    override suspend fun getMineBalanceSummary(accountType: Int): MineBalanceSummary? {
        delay(200)
        // Null for any account type, so callers must handle a missing summary.
        return null
    }

    override suspend fun getWalletHubSummary(queryHistorySummary: Boolean): WalletHubSummary? {
        delay(200)
        // Always null, whether queryHistorySummary is true or false.
        return null
    }

    override suspend fun getCouponUnusedCount(): Int = 0

    override suspend fun getMineBalanceStatements(current: Int, pageSize: Int, statementType: Int?, accountType: Int): MineBalanceStatementsResult {
        delay(200)
        // Empty list, 0L and false for any page, type and account.
        return MineBalanceStatementsResult(emptyList(), 0L, false)
    }

    override suspend fun listSenseNetReportTypes(): List<SenseNetReportTypeOption> = emptyList()

    override suspend fun submitSenseNetReport(
        reportedMemberId: String,
        reportType: String,
        description: String,
        imageUrls: List<String>
    ): Result<String> {
        delay(100)
        // Fails after a 100 ms pause; the exception message names this class.
        return Result.failure(UnsupportedOperationException("FakeProfileRepository does not call sense-net report API"))
    }

    /**
     * Reports that the account was deleted but leaves mockUserInfo as it is.
     */
    override suspend fun deleteAppUserAccount(): Result<Unit> {
        delay(200)
        return Result.success(Unit)
    }

    /**
     * Fails at once with no delay, unlike the report submission.
     */
    override suspend fun toggleSenseNetSignalLike(signalId: String): Result<SenseNetSignalReactionResult> =
        Result.failure(UnsupportedOperationException("FakeProfileRepository"))

    override suspend fun toggleSenseNetSignalDislike(signalId: String): Result<SenseNetSignalReactionResult> =
        Result.failure(UnsupportedOperationException("FakeProfileRepository"))

    /**
     * Always null, so every member appears to have no social summary.
     */
    override suspend fun getImMemberSocialSummary(memberId: String): UserProfileSocialSummary? = null
}
