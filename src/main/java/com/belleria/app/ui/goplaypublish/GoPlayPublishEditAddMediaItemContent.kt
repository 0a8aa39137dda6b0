/*
 * Adds one lazy-list entry keyed "add_media" that shows the add-media tile and calls onAddMedia on
 * click.
 */
package com.belleria.app.ui.goplaypublish

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier

internal fun LazyListScope.GoPlayPublishEditAddMediaItemContent(
    onAddMedia: () -> Unit,
    coverTileModifier: Modifier,
) {
    item("add_media") {
        GoPlayPublishEditAddMediaTile(onClick = onAddMedia, modifier = coverTileModifier)
    }
}
