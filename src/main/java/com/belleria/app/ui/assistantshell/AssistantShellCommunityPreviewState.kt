/*
 * Models the community preview section's UI state as loading, empty, error, or content that
 * carries the mapped cards.
 */
package com.belleria.app.ui.assistantshell

sealed interface AssistantShellCommunityPreviewState {
    data object Loading : AssistantShellCommunityPreviewState
    data object Empty : AssistantShellCommunityPreviewState
    data object Error : AssistantShellCommunityPreviewState
    data class Content(
        val items: List<AssistantShellCommunityPreviewItem>,
    ) : AssistantShellCommunityPreviewState
}
