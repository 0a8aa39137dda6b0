package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * Account Response
 *
 * @param accountNo Account number
 * @param accountAlias Account alias
 * @param type Account type
 * @param typeDesc Account type description
 * @param status Account status
 * @param statusDesc Account status description
 * @param settlementAmount Settlement amount
 * @param settledAmount Settled amount
 * @param withdrawableAmount Withdrawable amount
 * @param freezeAmount Frozen amount
 * @param rechargingAmount Amount being recharged
 * @param agreementSigningUrl Agreement signing URL
 * @param failedRemark Failure remark
 * @param openedAt Account open time
 * @param deactivatedAt Account deactivation time
 * @param createdAt Created at
 * @param updatedAt Updated at
 * @param adminName Account administrator name
 * @param adminPhone Account administrator phone
 * @param transferPendingCount Number of pending transfers
 * @param accountBankCards Associated bank cards list
 * @param lastBankCard Last associated bank card
 */
data class AccountResponse (

    @Json(name = "id")
    val id: kotlin.String? = null,

    @Json(name = "memberId")
    val memberId: kotlin.Long? = null,

    @Json(name = "memberRoleId")
    val memberRoleId: kotlin.Long? = null,

    @Json(name = "institutionId")
    val institutionId: kotlin.String? = null,

    /* Account number */
    @Json(name = "accountNo")
    val accountNo: kotlin.String? = null,

    /* Account alias */
    @Json(name = "accountAlias")
    val accountAlias: kotlin.String? = null,

    /* Account type */
    @Json(name = "type")
    val type: kotlin.Int? = null,

    /* Account type description */
    @Json(name = "typeDesc")
    val typeDesc: kotlin.String? = null,

    /* Account status */
    @Json(name = "status")
    val status: kotlin.Int? = null,

    /* Account status description */
    @Json(name = "statusDesc")
    val statusDesc: kotlin.String? = null,

    /* Settlement amount */
    @Json(name = "settlementAmount")
    val settlementAmount: java.math.BigDecimal? = null,

    /* Settled amount */
    @Json(name = "settledAmount")
    val settledAmount: java.math.BigDecimal? = null,

    /* Withdrawable amount */
    @Json(name = "withdrawableAmount")
    val withdrawableAmount: java.math.BigDecimal? = null,

    /* Frozen amount */
    @Json(name = "freezeAmount")
    val freezeAmount: java.math.BigDecimal? = null,

    /* Amount being recharged */
    @Json(name = "rechargingAmount")
    val rechargingAmount: java.math.BigDecimal? = null,

    /* Agreement signing URL */
    @Json(name = "agreementSigningUrl")
    val agreementSigningUrl: kotlin.String? = null,

    /* Failure remark */
    @Json(name = "failedRemark")
    val failedRemark: kotlin.String? = null,

    /* Account open time */
    @Json(name = "openedAt")
    val openedAt: java.time.OffsetDateTime? = null,

    /* Account deactivation time */
    @Json(name = "deactivatedAt")
    val deactivatedAt: java.time.OffsetDateTime? = null,

    /* Created at */
    @Json(name = "createdAt")
    val createdAt: java.time.OffsetDateTime? = null,

    /* Updated at */
    @Json(name = "updatedAt")
    val updatedAt: java.time.OffsetDateTime? = null,

    /* Account administrator name */
    @Json(name = "adminName")
    val adminName: kotlin.String? = null,

    /* Account administrator phone */
    @Json(name = "adminPhone")
    val adminPhone: kotlin.String? = null,

    /* Number of pending transfers */
    @Json(name = "transferPendingCount")
    val transferPendingCount: kotlin.Long? = null,

    /* Associated bank cards list */
    @Json(name = "accountBankCards")
    val accountBankCards: kotlin.collections.List<AccountBankCard>? = null,

    /* Last associated bank card */
    @Json(name = "lastBankCard")
    val lastBankCard: AccountBankCard? = null

)
