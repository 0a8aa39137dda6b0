/*
 * Describes one payment option by its type and channel codes, its channel name and an optional
 * fund mode.
 */
package com.belleria.core.network.gateway

data class PayTypeGatewayItem (
    val payType: Int,
    val payChannel: Int,
    val payChannelName: String,
    val fundMode: Int?,
)
