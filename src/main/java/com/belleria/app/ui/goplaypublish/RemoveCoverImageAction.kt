/*
 * A no-argument function that removes one bound item from the Cover bucket through the given
 * callback.
 */
package com.belleria.app.ui.goplaypublish

internal class RemoveCoverImageAction(
    private val onRemoveImage: (GoPlayPublishMediaItem, GoPlayMediaBucket) -> Unit,
    private val item: GoPlayPublishMediaItem,
) : () -> Unit {
    override fun invoke() {
        onRemoveImage(item, GoPlayMediaBucket.Cover)
    }
}
