/*
 * Passes a tapped image URL unchanged to the preview callback.
 */
package com.belleria.feature.msg.ui

private class ImagePreviewLink(
    private val onImagePreview: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(url: String) {
        onImagePreview(url)
    }
}
