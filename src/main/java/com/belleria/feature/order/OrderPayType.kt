/*
 * One payment option: type and channel codes, channel name, and a nullable fund mode.
 */
package com.belleria.feature.order

data class OrderPayType(
    val payType: Int,
    val payChannel: Int,
    val payChannelName: String,
    val fundMode: Int?
)
