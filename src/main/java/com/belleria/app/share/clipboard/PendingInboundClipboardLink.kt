/*
 * Holds a link read from the clipboard and whether the user confirmed it.
 */
package com.belleria.app.share.clipboard

data class PendingInboundClipboardLink(
    val normalizedUrl: String,
    val userConfirmed: Boolean,
)
