/*
 * Result of applying for an activity; every field is nullable, and all except applyID default to
 * null when omitted.
 */
package com.belleria.feature.lumi.data

data class GoPlayApplyActivityResponse(
    val applyID: String?,
    val insureUrl: String? = null,
    val needPay: Boolean? = null,
    val orderNo: String? = null,
    val orderId: Long? = null
)
