/*
 * Holds one coupon as read from JSON with Moshi, with fields for its identity, validity times,
 * amounts, initiator and scopes. The nested enums list the only strings each coded field accepts.
 * In every enum constant, the @Json name and the value string are the same text, so value gives
 * back the exact wire string. Every property is nullable and defaults to null, so a key missing
 * from the payload leaves that property null.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal
import java.time.OffsetDateTime

/**
 * As a data class it gets equals, hashCode and copy over all 24 properties, with the lists
 * compared by content; BigDecimal fields compare scale too, so denomination 10.0 and 10.00 make
 * two instances unequal.
 */
data class MobileCouponResp(
    @Json(name = "id") val `id`: Long? = null,
    @Json(name = "serialNo") val serialNo: String? = null,
    @Json(name = "code") val code: String? = null,
    @Json(name = "validStartAt") val validStartAt: OffsetDateTime? = null,
    @Json(name = "validEndAt") val validEndAt: OffsetDateTime? = null,
    @Json(name = "claimedAt") val claimedAt: OffsetDateTime? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "type") val type: Type? = null,
    @Json(name = "status") val status: Status? = null,
    @Json(name = "denomination") val denomination: BigDecimal? = null,
    @Json(name = "fullDeductionType") val fullDeductionType: FullDeductionType? = null,
    @Json(name = "deductionMethod") val deductionMethod: DeductionMethod? = null,
    @Json(name = "minAmount") val minAmount: BigDecimal? = null,
    @Json(name = "minQuantity") val minQuantity: Int? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "initiatorType") val initiatorType: InitiatorType? = null,
    @Json(name = "initiatorMemberId") val initiatorMemberId: Long? = null,
    @Json(name = "initiatorRoleId") val initiatorRoleId: Long? = null,
    @Json(name = "effectiveScope") val effectiveScope: EffectiveScope? = null,
    @Json(name = "effectiveScopeIds") val effectiveScopeIds: List<Long>? = null,
    @Json(name = "memberScope") val memberScope: MemberScope? = null,
    @Json(name = "memberScopeRoleIds") val memberScopeRoleIds: List<Long>? = null,
    @Json(name = "memberScopeLevelIds") val memberScopeLevelIds: List<Long>? = null,
    @Json(name = "memberScopeMemberIds") val memberScopeMemberIds: List<Long>? = null
) {
    // With generateAdapter = false, Moshi reads these constants through its built-in enum adapter,
    // which matches the JSON string against each @Json name; a string not listed here makes
    // parsing throw instead of giving null.
    @JsonClass(generateAdapter = false)
    enum class Type(val value: String) {
        @Json(name = "FULL_REDUCTION")
        FULL_REDUCTION("FULL_REDUCTION"),
        @Json(name = "DIRECT_REDUCTION")
        DIRECT_REDUCTION("DIRECT_REDUCTION"),
        @Json(name = "DISCOUNT")
        DISCOUNT("DISCOUNT"),
    }

    // A status string the server sends that is not among these four fails parsing in the same way
    // as for Type.
    @JsonClass(generateAdapter = false)
    enum class Status(val value: String) {
        @Json(name = "PENDING_USE")
        PENDING_USE("PENDING_USE"),
        @Json(name = "LOCKED")
        LOCKED("LOCKED"),
        @Json(name = "USED")
        USED("USED"),
        @Json(name = "EXPIRED")
        EXPIRED("EXPIRED"),
    }

    @JsonClass(generateAdapter = false)
    enum class FullDeductionType(val value: String) {
        @Json(name = "FULL_AMOUNT_REDUCTION")
        FULL_AMOUNT_REDUCTION("FULL_AMOUNT_REDUCTION"),
        @Json(name = "FULL_QUANTITY_REDUCTION")
        FULL_QUANTITY_REDUCTION("FULL_QUANTITY_REDUCTION"),
    }

    // DISCOUNT also appears in Type, but the two enums are separate classes, so Type.DISCOUNT
    // never equals DeductionMethod.DISCOUNT even though both parse from the same string.
    @JsonClass(generateAdapter = false)
    enum class DeductionMethod(val value: String) {
        @Json(name = "REDUCTION")
        REDUCTION("REDUCTION"),
        @Json(name = "DISCOUNT")
        DISCOUNT("DISCOUNT"),
    }

    @JsonClass(generateAdapter = false)
    enum class InitiatorType(val value: String) {
        @Json(name = "PLATFORM")
        PLATFORM("PLATFORM"),
        @Json(name = "MERCHANT")
        MERCHANT("MERCHANT"),
    }

    @JsonClass(generateAdapter = false)
    enum class EffectiveScope(val value: String) {
        @Json(name = "BY_PRODUCT")
        BY_PRODUCT("BY_PRODUCT"),
        @Json(name = "BY_CATEGORY")
        BY_CATEGORY("BY_CATEGORY"),
        @Json(name = "BY_BRAND")
        BY_BRAND("BY_BRAND"),
        @Json(name = "BY_MERCHANT")
        BY_MERCHANT("BY_MERCHANT"),
        @Json(name = "ALL")
        ALL("ALL"),
    }

    // For example, ALL_MEMBER.value is "ALL_MEMBER", the same string Moshi reads and writes for
    // that constant.
    @JsonClass(generateAdapter = false)
    enum class MemberScope(val value: String) {
        @Json(name = "NEW_MEMBER")
        NEW_MEMBER("NEW_MEMBER"),
        @Json(name = "OLD_MEMBER")
        OLD_MEMBER("OLD_MEMBER"),
        @Json(name = "SPECIFIED_MEMBER")
        SPECIFIED_MEMBER("SPECIFIED_MEMBER"),
        @Json(name = "ALL_MEMBER")
        ALL_MEMBER("ALL_MEMBER"),
    }
}
