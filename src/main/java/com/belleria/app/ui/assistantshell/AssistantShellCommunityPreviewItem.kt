/*
 * Holds one display-ready community preview card; the cover URL may be empty and the palette index
 * picks a placeholder colour.
 */
package com.belleria.app.ui.assistantshell

data class AssistantShellCommunityPreviewItem(
    val signalId: String,
    val title: String,
    val coverUrl: String,
    val authorName: String,
    val avatarUrl: String?,
    val likeCountText: String,
    val placeholderPaletteIndex: Int,
)
