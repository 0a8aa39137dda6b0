/*
 * Immutable state with a submitting flag, optional error text and optional chat target.
 */
package com.belleria.feature.msg

data class CreateGroupUiState(
    val isSubmitting: Boolean = false,
    val error: String? = null,
    val createdTarget: CreatedChatTarget? = null
)
