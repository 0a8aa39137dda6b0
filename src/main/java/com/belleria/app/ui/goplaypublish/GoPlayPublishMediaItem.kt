/*
 * Publish media entry; each construction without an id draws a fresh random UUID.
 */
package com.belleria.app.ui.goplaypublish

import android.net.Uri
import java.util.UUID

data class GoPlayPublishMediaItem(
    val id: String = UUID.randomUUID().toString(),
    val localUri: Uri,
    val remoteUrl: String? = null
)
