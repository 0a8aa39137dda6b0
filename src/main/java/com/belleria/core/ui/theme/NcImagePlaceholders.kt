package com.belleria.core.ui.theme

/**
 * Shared empty-state placeholder asset path.
 */
object NcImagePlaceholders {
    /**
     * A path string, not a drawable resource id like the R.drawable entries.
     */
    const val EMPTY_DEFAULT_ASSET = "/static/common/nc_empty_default.png"
}
