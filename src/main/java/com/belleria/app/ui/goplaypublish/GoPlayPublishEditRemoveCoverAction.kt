/*
 * Binds one cover item into a no-argument remove callback for its tile.
 */
package com.belleria.app.ui.goplaypublish

internal fun GoPlayPublishEditRemoveCoverAction(
    onRemoveCover: (GoPlayPublishMediaItem) -> Unit,
    item: GoPlayPublishMediaItem,
): () -> Unit = { onRemoveCover(item) }
