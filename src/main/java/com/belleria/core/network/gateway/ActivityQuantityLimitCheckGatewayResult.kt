/*
 * Carries the result of an activity quantity limit check, plus an optional message.
 */
package com.belleria.core.network.gateway

data class ActivityQuantityLimitCheckGatewayResult(
    val passed: Boolean,
    val message: String? = null,
)
