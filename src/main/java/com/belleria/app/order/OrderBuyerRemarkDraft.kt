/*
 * Pairs a buyer remark with the vendor member it belongs to.
 */
package com.belleria.app.order

data class OrderBuyerRemarkDraft(
    val vendorMemberId: String,
    val buyerRemark: String,
)
