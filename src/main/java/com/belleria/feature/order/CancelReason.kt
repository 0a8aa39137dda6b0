/*
 * Pairs a numeric cancel-reason id with its display text.
 */
package com.belleria.feature.order

data class CancelReason(
    val id: Int,
    val text: String
)
