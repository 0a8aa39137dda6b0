/*
 * Pairs a picked media Uri with its uploaded URL, which defaults to null.
 */
package com.belleria.app.ui.productpublish

import android.net.Uri

data class ProductPublishMediaItem(
    val uri: Uri,
    val uploadedUrl: String? = null
)
