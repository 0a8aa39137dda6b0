package com.belleria.app.order

/**
 * Links a stored checkout entry to its order lookup key, stamped with updatedAt.
 */
data class PersistedAiChatCheckoutEntry(
    val storageKey: String,
    val orderLookupKey: String,
    val updatedAt: Long
)
