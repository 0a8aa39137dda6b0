/*
 * Holds an orderId and a writeOffCode pair, both as plain strings.
 */
package com.belleria.feature.order.ui.store

data class StoreVerifyParsedPayload(
    val orderId: String,
    val writeOffCode: String
)
