/*
 * Pairs a spec attribute's id and name with its value's.
 */
package com.belleria.core.network.gateway

data class SkuSpecValuePairGatewayItem(
    val attrId: Long,
    val attrName: String,
    val attrValueId: Long,
    val attrValueName: String
)
