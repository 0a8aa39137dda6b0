/*
 * Bundles an after-sale request for one order: type and reason codes, an optional description, the
 * return address, proof files and returned goods.
 */
package com.belleria.core.network.gateway

/**
 * The address and both lists must be given, but the lists may be empty.
 */
data class AfterSaleSubmitGatewayPayload(
    val orderId: String,
    val afterSaleType: Int,
    val returnReasonType: Int,
    val problemDesc: String?,
    val returnGoodsAddress: AfterSaleSubmitAddressGatewayPayload,
    val proofFileList: List<AfterSaleSubmitProofFileGatewayItem>,
    val returnGoodsList: List<AfterSaleSubmitGoodsGatewayItem>,
)
