/*
 * Carries what a share-link preview shows: title, optional image and type label.
 */
package com.belleria.app.share.clipboard

data class ShareLinkPreview(
    val title: String,
    val imageUrl: String? = null,
    val contentTypeLabel: String,
)
