package com.belleria.feature.order.ui.store

/**
 * Outcome of a verification submit: whether it succeeded, plus a message.
 */
data class StoreVerifySubmitResult(
    val isSuccess: Boolean,
    val message: String
)
