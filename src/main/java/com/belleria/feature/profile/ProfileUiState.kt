/*
 * Holds everything the profile screen shows in one immutable value: load and error status, login
 * state, user info, membership, wallet and order counts, social and content statistics, and tag
 * lists.
 */
package com.belleria.feature.profile

import com.belleria.core.network.api.UserInfoDto

/**
 * Every field has a default, so ProfileUiState() means not loading, logged out, all counts zero,
 * tag lists empty and optional values null. Because memberIsValid is nullable, null is a third
 * state separate from false. Updates are made by copying with changed fields.
 */
data class ProfileUiState(
    val loading: Boolean = false,
    val error: String? = null,
    val isLoggedIn: Boolean = false,
    val userInfo: UserInfoDto? = null,
    val redEnvelopeAmount: Int = 0,
    val couponCount: Int = 0,
    val jiaoziBalance: Int = 0,
    val inviteCode: String? = null,
    /** 会员编号 */
    val memberNo: String? = null,
    /** 会员有效期 */
    val memberExpireTime: String? = null,
    /** 会员是否有效 */
    val memberIsValid: Boolean? = null,
    val socialSummary: UserProfileSocialSummary? = null,
    val senseNetContentCreatedCnt: Int = 0,
    val senseNetContentRecentAddCnt: Int = 0,
    val senseNetActivityCreatedCnt: Int = 0,
    val senseNetActivityJoinedCnt: Int = 0,
    val senseNetActivityUpcomingCnt: Int = 0,
    val senseNetLikeCount: Int = 0,
    val senseNetEngagementMine: SenseNetEngagementMineSummary = SenseNetEngagementMineSummary(),
    val shoppingOrderTotalCount: Int = 0,
    val shoppingOrderPendingCount: Int = 0,
    val selfSenseNetIdentityTags: List<String> = emptyList(),
    /** 画像标签 */
    val selfSenseNetProfileTags: List<String> = emptyList(),
    val selfSenseNetMemberIdKind: String? = null,
    val senseNetServiceMenuAvailable: Boolean = false,
    val profileWalletTotalText: String? = null
)
