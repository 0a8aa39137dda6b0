/*
 * Declares the suspend operations the profile feature uses, covering user and member profiles,
 * signals, bounties, circles, activities, reports, follows, contacts, balances, statements and
 * orders, so they must be called from a coroutine. Failure is reported in different ways depending
 * on the method: a nullable return, a Result, or a Boolean flag. Each caller has to check the way
 * its method uses.
 */
package com.belleria.feature.profile

import com.belleria.core.im.backend.message.ContactProfileListKind
import com.belleria.core.im.backend.message.ContactProfileListPage
import com.belleria.core.im.backend.message.ContactProfileStatistics
import com.belleria.core.network.api.SenseNetMyCommentItemDto
import com.belleria.core.network.api.SenseNetProfileDto
import com.belleria.core.network.api.SenseNetSignalDto
import com.belleria.core.network.api.UserInfoDto

/**
 * Paging differs by method: page and size, offset and limit, or a cursor for contact lists.
 * Callers must advance each method in its own style.
 */
interface ProfileRepository {
    /**
     * A null return means no user info was obtained, and callers must handle that case.
     */
    suspend fun getUserInfo(): UserInfoDto?
    suspend fun getWalletHubSummary(queryHistorySummary: Boolean = true): WalletHubSummary?
    suspend fun getProfileAggregate(): ProfileAggregateData
    /**
     * Every field is nullable and desc defaults to null, so callers pass only the values they
     * have. The Boolean return is the only sign of success.
     */
    suspend fun updateUserInfo(nickname: String?, avatar: String?, gender: String?, birthday: String?, desc: String? = null): Boolean
    /** 成员的个人社交资料。 */
    suspend fun getSenseNetMemberProfile(memberId: String): SenseNetProfileDto?

    /** 赞 / 收藏页签顶部数量汇总。 */
    suspend fun getSenseNetEngagementMine(): SenseNetEngagementMineSummary?

    /** 批量获取成员的展示身份标签，按成员 ID 分组。 */
    suspend fun getSenseNetMemberDisplayIdentityTags(memberIds: List<String>): Map<String, List<String>>

    /** 我的：已发布的 Signal。 */
    suspend fun listSenseNetMineSignals(page: Int, size: Int): List<SenseNetSignalDto>?
    /** 分页形式的 [listSenseNetMineSignals]。 */
    suspend fun listSenseNetMineSignalsPage(page: Int, size: Int): SenseNetMineSignalsPage?

    /** 赞 / 收藏页签列表。 */
    suspend fun listSenseNetLikedSignals(page: Int, size: Int): SenseNetEngagementSignalsPage?
    suspend fun listSenseNetFavoriteSignals(page: Int, size: Int): SenseNetEngagementSignalsPage?

    /** 点赞 / 倒赞切换。 */
    suspend fun toggleSenseNetSignalLike(signalId: String): Result<SenseNetSignalReactionResult>
    /**
     * Shares SenseNetSignalReactionResult with toggleSenseNetSignalLike, so one handler can
     * process the outcome of either reaction.
     */
    suspend fun toggleSenseNetSignalDislike(signalId: String): Result<SenseNetSignalReactionResult>

    /** 删除 Signal。 */
    suspend fun deleteSenseNetSignal(signalId: String): Result<Unit>

    /** 删除赏金任务。 */
    suspend fun deleteSenseNetBounty(bountyId: String): Result<Unit>

    /** 按 body 局部更新 Signal。 */
    suspend fun patchSenseNetSignal(signalId: String, body: Map<String, Any?>): Result<Unit>

    /** 我的：Signal 汇总统计。 */
    suspend fun getSenseNetMineStatistics(): SenseNetMineStatistics

    /** 某成员发布的 Signal 按状态的数量。 */
    suspend fun getSenseNetMemberSignalStatusCounts(memberId: String): Map<String, Int>?

    /** 某成员的 Signal 列表。 */
    suspend fun getSenseNetMemberSignals(
        memberId: String,
        page: Int,
        size: Int,
        status: String? = null,
        keyword: String? = null,
    ): List<SenseNetSignalDto>?

    /** 某成员发布的赏金（即任务），可按状态筛选。 */
    suspend fun getSenseNetMemberBounties(memberId: String, status: String? = null): List<UserProfileBountyItem>

    /** 某成员已加入的圈组。 */
    suspend fun getSenseNetMemberJoinedCircles(memberId: String): ProfileJoinedContentLoadResult<UserProfileCircleItem>

    /** 某成员参与的活动，支持分页与关键词。 */
    suspend fun getSenseNetMemberJoinedActivities(memberId: String, offset: Long = 0, limit: Int = 50, keyword: String? = null): ProfileJoinedContentLoadResult<UserProfileJoinedActivityItem>

    /** 举报原因字典。 */
    suspend fun listSenseNetReportTypes(): List<SenseNetReportTypeOption>

    /** 我的 Tab：用户服务菜单。 */
    suspend fun listSenseNetServiceMenusForMineTab(): List<ProfileServiceMenuItem>

    /** 提交举报。 */
    suspend fun submitSenseNetReport(
        reportedMemberId: String,
        reportType: String,
        description: String,
        imageUrls: List<String>,
    ): Result<String>

    /** 我的 Tab：我的评论。 */
    suspend fun listSenseNetMyComments(page: Int, size: Int): List<SenseNetMyCommentItemDto>?

    /** 同步 OpenIM 资料。 */
    suspend fun syncOpenIMProfile(): Boolean
    /** 同步 agent 的 preferred_name。 */
    suspend fun syncAgentPreferredName(nickname: String): Boolean
    /** 账户注销。 */
    suspend fun deleteAppUserAccount(): Result<Unit>

    /**
     * Returns a plain Int rather than a nullable value, so the type alone gives no way to tell a
     * missing balance apart.
     */
    suspend fun getJiaoziBalance(): Int
    /**
     * Same plain Int shape as getJiaoziBalance.
     */
    suspend fun getCouponUnusedCount(): Int
    /**
     * Unlike the two counts above, this one is nullable, so a missing summary comes back as null.
     */
    suspend fun getImMemberSocialSummary(memberId: String): UserProfileSocialSummary?

    suspend fun followMember(memberId: String): Result<Unit>
    /**
     * Mirrors followMember. Both return Result<Unit>, which carries only success or failure.
     */
    suspend fun unfollowMember(memberId: String): Result<Unit>

    /** 分页加载联系人资料列表。 */
    suspend fun loadContactProfileListPage(
        ownerMemberId: Long,
        kind: ContactProfileListKind,
        cursor: String?,
        limit: Int = 30,
    ): Result<ContactProfileListPage>

    /** 联系人关系统计。 */
    suspend fun loadContactProfileStatistics(ownerMemberId: Long): Result<ContactProfileStatistics?>

    /** 余额汇总，默认账户类型为 5。 */
    suspend fun getMineBalanceSummary(accountType: Int = 5): MineBalanceSummary?

    /** 余额流水记录。 */
    suspend fun getMineBalanceStatements(current: Int, pageSize: Int, statementType: Int? = null, accountType: Int = 5): MineBalanceStatementsResult?

    /** Jiaozi 流水记录，可按流水类型筛选。 */
    suspend fun getJiaoziStatements(current: Int, pageSize: Int, statementTypes: List<Int> = emptyList()): JiaoziStatementsResult?

    /** 我的购物订单汇总。 */
    suspend fun getShoppingOrderMineSummary(): ShoppingOrderMineSummary?
}
