/*
 * Holds the title, summary, link and optional cover for sharing an online activity.
 */
package com.belleria.app.ui

data class OnlineActivitySharePresentation(
    val title: String,
    val summary: String,
    val shareUrl: String,
    val coverImageUrl: String?,
)
