/*
 * Maps every URL string to null, whatever its value.
 */
package com.belleria.core.ui.components

private object NcFullscreenZoomableNullUrlMapper : (String) -> String? {
    override fun invoke(url: String): String? = null
}
