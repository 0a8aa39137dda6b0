/*
 * Wraps processedFullscreenGalleryThumb in a private object, so the URL-to-URL transform can be
 * passed around as a function value.
 */
package com.belleria.core.ui.signal

private object ProcessedFullscreenGalleryThumbRef : (String) -> String {
    override fun invoke(url: String): String = processedFullscreenGalleryThumb(url)
}
