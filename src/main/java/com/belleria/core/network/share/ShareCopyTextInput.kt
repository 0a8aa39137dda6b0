package com.belleria.core.network.share

/** Inputs for [ShareCopyTextComposer.compose]. */
data class ShareCopyTextInput(
    val shareUrl: String,
    val contentType: ShareH5ContentType,
    /** Raw entity title — truncated in composer. */
    val title: String,
    /** Not used by [ShareCopyTextComposer]. */
    val summary: String? = null,
    val brandName: String = "",
) {
    companion object {
        const val DEFAULT_BRAND_NAME = ""
    }
}
