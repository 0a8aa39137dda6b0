/*
 * Pairs a numeric cancellation reason id with its text.
 */
package com.belleria.core.network.gateway

data class CancelReasonGatewayItem(
    val id: Int,
    val text: String
)
