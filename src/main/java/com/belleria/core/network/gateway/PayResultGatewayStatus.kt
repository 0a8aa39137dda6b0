/*
 * Carries a payment result as one required success flag.
 */
package com.belleria.core.network.gateway

data class PayResultGatewayStatus(
    val paySuccess: Boolean,
)
