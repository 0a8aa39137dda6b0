/*
 * Carries a submitted payment's trade number, an optional pay URL and extra string pairs, which
 * default to an empty map.
 */
package com.belleria.core.network.gateway

data class PaySubmitGatewayResult (
    val tradeNo: String,
    val payUrl: String?,
    val extras: Map<String, String> = emptyMap(),
)
