package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal
import java.time.OffsetDateTime

/**
 * 营销优惠券响应。
 * 
 * @param id 优惠券 ID
 * @param serialNo 编号
 * @param name 优惠券名称
 * @param type 优惠券类型
 * @param denomination 券面额/折扣率
 * @param fullDeductionType 满减类型
 * @param deductionMethod 抵扣方式
 * @param minAmount 最低消费金额
 * @param minQuantity 最低件数
 * @param quantity 发行数量
 * @param startAt 开始时间
 * @param endAt 结束时间
 * @param claimMethod 领取方式
 * @param memberTotalClaimLimit 用户累计领取上限
 * @param memberDailyClaimLimit 用户每日领取上限
 * @param effectiveType 有效期类型
 * @param effectiveScopeIds 可用范围 ID 列表
 * @param effectiveStartAt 有效期开始时间
 * @param effectiveEndAt 有效期结束时间
 * @param effectiveDays 有效天数
 * @param description 优惠券描述
 * @param initiatorType 发起方类型
 * @param initiatorMemberId 发起方会员 ID
 * @param initiatorRoleId 发起方角色 ID
 * @param joinType 来源类型
 * @param effectiveScope 可用范围
 * @param categories 分类范围
 * @param memberScope 可领取会员
 * @param memberScopeRoles 可领取会员角色列表
 * @param memberScopeLevels 可领取会员等级列表
 * @param memberScopeMembers 可领取会员列表
 * @param partnerHasCommissions 合作方是否有佣金
 * @param whetherActivityExclusive 是否与活动互斥
 * @param whetherCanAdd 是否可添加
 * @param memberSourceType 会员来源
 * @param status 优惠券状态
 */
data class MarketingCouponResp(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "serialNo") val serialNo: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "type") val type: Type? = null,
    @Json(name = "denomination") val denomination: BigDecimal? = null,
    @Json(name = "fullDeductionType") val fullDeductionType: FullDeductionType? = null,
    @Json(name = "deductionMethod") val deductionMethod: DeductionMethod? = null,
    @Json(name = "minAmount") val minAmount: BigDecimal? = null,
    @Json(name = "minQuantity") val minQuantity: Int? = null,
    @Json(name = "quantity") val quantity: Long? = null,
    @Json(name = "startAt") val startAt: OffsetDateTime? = null,
    @Json(name = "endAt") val endAt: OffsetDateTime? = null,
    @Json(name = "claimMethod") val claimMethod: ClaimMethod? = null,
    @Json(name = "memberTotalClaimLimit") val memberTotalClaimLimit: Int? = null,
    @Json(name = "memberDailyClaimLimit") val memberDailyClaimLimit: Int? = null,
    @Json(name = "effectiveType") val effectiveType: EffectiveType? = null,
    @Json(name = "effectiveScopeIds") val effectiveScopeIds: List<Long>? = null,
    @Json(name = "effectiveStartAt") val effectiveStartAt: OffsetDateTime? = null,
    @Json(name = "effectiveEndAt") val effectiveEndAt: OffsetDateTime? = null,
    @Json(name = "effectiveDays") val effectiveDays: Int? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "initiatorType") val initiatorType: InitiatorType? = null,
    @Json(name = "initiatorMemberId") val initiatorMemberId: Long? = null,
    @Json(name = "initiatorRoleId") val initiatorRoleId: Long? = null,
    @Json(name = "joinType") val joinType: JoinType? = null,
    @Json(name = "effectiveScope") val effectiveScope: EffectiveScope? = null,
    @Json(name = "categories") val categories: List<CouponCategoryResp>? = null,
    @Json(name = "memberScope") val memberScope: MemberScope? = null,
    @Json(name = "memberScopeRoles") val memberScopeRoles: List<MemberRoleResp>? = null,
    @Json(name = "memberScopeLevels") val memberScopeLevels: List<MemberLevelConfigResp>? = null,
    @Json(name = "memberScopeMembers") val memberScopeMembers: List<MemberNameResp>? = null,
    @Json(name = "partnerHasCommissions") val partnerHasCommissions: Boolean? = null,
    @Json(name = "whetherActivityExclusive") val whetherActivityExclusive: Boolean? = null,
    @Json(name = "whetherCanAdd") val whetherCanAdd: Boolean? = null,
    @Json(name = "memberSourceType") val memberSourceType: MemberSourceType? = null,
    @Json(name = "status") val status: Status? = null
) {
    /**
     * 优惠券类型
     * Values: FULL_REDUCTION,DIRECT_REDUCTION,DISCOUNT
     */
    @JsonClass(generateAdapter = false)
    enum class Type(val value: String) {
        @Json(name = "FULL_REDUCTION") FULL_REDUCTION("FULL_REDUCTION"),
        @Json(name = "DIRECT_REDUCTION") DIRECT_REDUCTION("DIRECT_REDUCTION"),
        @Json(name = "DISCOUNT") DISCOUNT("DISCOUNT"),
    }
    /**
     * 满减类型
     * Values: FULL_AMOUNT_REDUCTION,FULL_QUANTITY_REDUCTION
     */
    @JsonClass(generateAdapter = false)
    enum class FullDeductionType(val value: String) {
        /**
         * Nothing in this class ties this choice to minAmount or minQuantity. Both fields are
         * nullable and independent, so either, both or neither may arrive filled.
         */
        @Json(name = "FULL_AMOUNT_REDUCTION") FULL_AMOUNT_REDUCTION("FULL_AMOUNT_REDUCTION"),
        @Json(name = "FULL_QUANTITY_REDUCTION") FULL_QUANTITY_REDUCTION("FULL_QUANTITY_REDUCTION"),
    }
    /**
     * 抵扣方式
     * Values: REDUCTION,DISCOUNT
     */
    @JsonClass(generateAdapter = false)
    enum class DeductionMethod(val value: String) {
        @Json(name = "REDUCTION") REDUCTION("REDUCTION"),
        /**
         * This DISCOUNT is a different type from Type.DISCOUNT even though both use the same wire
         * string. Comparing a constant of one enum with the other is always false.
         */
        @Json(name = "DISCOUNT") DISCOUNT("DISCOUNT"),
    }
    /**
     * 领取方式
     * Values: USER_CLAIM,SYSTEM_ISSUE
     */
    @JsonClass(generateAdapter = false)
    enum class ClaimMethod(val value: String) {
        @Json(name = "USER_CLAIM") USER_CLAIM("USER_CLAIM"),
        @Json(name = "SYSTEM_ISSUE") SYSTEM_ISSUE("SYSTEM_ISSUE"),
    }
    /**
     * 有效期类型
     * Values: FIXED_PERIOD,RELATIVE_DAYS
     */
    @JsonClass(generateAdapter = false)
    enum class EffectiveType(val value: String) {
        /**
         * The class does not enforce which period fields accompany each type. effectiveStartAt,
         * effectiveEndAt and effectiveDays are all nullable, so readers must handle each of them
         * missing.
         */
        @Json(name = "FIXED_PERIOD") FIXED_PERIOD("FIXED_PERIOD"),
        @Json(name = "RELATIVE_DAYS") RELATIVE_DAYS("RELATIVE_DAYS"),
    }
    /**
     * 发起方类型
     * Values: PLATFORM,MERCHANT
     */
    @JsonClass(generateAdapter = false)
    enum class InitiatorType(val value: String) {
        @Json(name = "PLATFORM") PLATFORM("PLATFORM"),
        @Json(name = "MERCHANT") MERCHANT("MERCHANT"),
    }
    /**
     * 来源类型
     * Values: PLATFORM_BUILT,MERCHANT_BUILT,PLATFORM_INITIATED_MERCHANT_SIGNUP
     */
    @JsonClass(generateAdapter = false)
    enum class JoinType(val value: String) {
        @Json(name = "PLATFORM_BUILT") PLATFORM_BUILT("PLATFORM_BUILT"),
        @Json(name = "MERCHANT_BUILT") MERCHANT_BUILT("MERCHANT_BUILT"),
        @Json(name = "PLATFORM_INITIATED_MERCHANT_SIGNUP") PLATFORM_INITIATED_MERCHANT_SIGNUP("PLATFORM_INITIATED_MERCHANT_SIGNUP"),
    }
    /**
     * 可用范围
     * Values: BY_PRODUCT,BY_CATEGORY,BY_BRAND,BY_MERCHANT,ALL
     */
    @JsonClass(generateAdapter = false)
    enum class EffectiveScope(val value: String) {
        @Json(name = "BY_PRODUCT") BY_PRODUCT("BY_PRODUCT"),
        @Json(name = "BY_CATEGORY") BY_CATEGORY("BY_CATEGORY"),
        @Json(name = "BY_BRAND") BY_BRAND("BY_BRAND"),
        @Json(name = "BY_MERCHANT") BY_MERCHANT("BY_MERCHANT"),
        @Json(name = "ALL") ALL("ALL"),
    }
    /**
     * 可领取会员
     * Values: NEW_MEMBER,OLD_MEMBER,SPECIFIED_MEMBER,ALL_MEMBER
     */
    @JsonClass(generateAdapter = false)
    enum class MemberScope(val value: String) {
        @Json(name = "NEW_MEMBER") NEW_MEMBER("NEW_MEMBER"),
        @Json(name = "OLD_MEMBER") OLD_MEMBER("OLD_MEMBER"),
        /**
         * memberScopeMembers, memberScopeRoles and memberScopeLevels are nullable lists that the
         * class never checks against this value. An empty list and a null list are distinct
         * results.
         */
        @Json(name = "SPECIFIED_MEMBER") SPECIFIED_MEMBER("SPECIFIED_MEMBER"),
        @Json(name = "ALL_MEMBER") ALL_MEMBER("ALL_MEMBER"),
    }
    /**
     * 会员来源
     * Values: LOCAL_LIFE,MALL
     */
    @JsonClass(generateAdapter = false)
    enum class MemberSourceType(val value: String) {
        @Json(name = "LOCAL_LIFE") LOCAL_LIFE("LOCAL_LIFE"),
        @Json(name = "MALL") MALL("MALL"),
    }
    /**
     * 状态
     * Values: PENDING_REVIEW,REJECTED,PENDING_EXECUTION,IN_PROGRESS,ENDED,CANCELED,PAUSED
     */
    @JsonClass(generateAdapter = false)
    enum class Status(val value: String) {
        /**
         * Moshi's built-in enum handling maps a status string that is not listed here to an error,
         * not to null, so decoding the whole response fails. Add new server values here before the
         * server sends them.
         */
        @Json(name = "PENDING_REVIEW") PENDING_REVIEW("PENDING_REVIEW"),
        @Json(name = "REJECTED") REJECTED("REJECTED"),
        @Json(name = "PENDING_EXECUTION") PENDING_EXECUTION("PENDING_EXECUTION"),
        @Json(name = "IN_PROGRESS") IN_PROGRESS("IN_PROGRESS"),
        @Json(name = "ENDED") ENDED("ENDED"),
        @Json(name = "CANCELED") CANCELED("CANCELED"),
        @Json(name = "PAUSED") PAUSED("PAUSED"),
    }
}
