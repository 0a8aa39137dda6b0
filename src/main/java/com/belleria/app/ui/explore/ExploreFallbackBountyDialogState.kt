/*
 * Immutable bounty dialog state where only sessionId and description are required; the rest
 * default to null, empty text or not submitting.
 */
package com.belleria.app.ui.explore

internal data class ExploreFallbackBountyDialogState(
    val sessionId: String,
    val description: String,
    val suggestedAmount: Int? = null,
    val locationDisplayName: String = "",
    val timeExpression: String = "",
    val isSubmitting: Boolean = false,
    val errorMessage: String? = null,
)
