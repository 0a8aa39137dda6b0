/*
 * Describes a previewable media file. Its kind is recomputed on each read from mediaType, where an
 * image/ prefix in any case means Image.
 */
package com.belleria.core.ui.components

import android.net.Uri

data class NcMediaPreviewItem(
    val uri: Uri,
    val name: String,
    val mediaType: String,
) {
    enum class Kind {
        Image,
        Unsupported,
    }

    val kind: Kind
        get() = if (mediaType.startsWith("image/", ignoreCase = true)) Kind.Image else Kind.Unsupported

    val isImage: Boolean
        get() = kind == Kind.Image
}
