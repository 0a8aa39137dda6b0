/*
 * Holds the normalized link to open together with the clipboard text it was found in.
 */
package com.belleria.app.share.clipboard

data class ClipboardShareLinkDetection(
    val normalizedUrl: String,
    val clipboardText: String,
)
