/*
 * Describes one entry in an application list: member, status, order and refund flags; every field
 * defaults to null, so a no-argument instance is valid.
 */
package com.belleria.feature.lumi.data

data class GoPlayHostApplyListItemDto(
    val applyID: String? = null,
    val memberID: String? = null,
    val memberName: String? = null,
    val avatar: String? = null,
    val applyStatus: Int? = null,
    val orderId: Long? = null,
    val orderNo: String? = null,
    val verified: Boolean? = null,
    val canRefund: Boolean? = null,
)
