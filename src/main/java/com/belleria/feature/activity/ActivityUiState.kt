/*
 * Immutable snapshot of the screen; separate loading flags let the summary and poster requests
 * proceed independently while sharing one error field.
 */
package com.belleria.feature.activity

data class ActivityUiState(
    val inviteSummary: InviteUserSummary = InviteUserSummary(),
    val invitePosterUrl: String? = null,
    val isLoading: Boolean = false,
    val isPosterLoading: Boolean = false,
    val error: String? = null
)
