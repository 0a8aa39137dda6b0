package com.belleria.app.ui.goplaypublish

/**
 * The remove button of one cover tile: hands that tile's item to the remove callback. A class, so
 * remember can keep one instance per item.
 */
internal class RemoveCoverAction(
    private val onRemoveCover: (GoPlayPublishMediaItem) -> Unit,
    private val item: GoPlayPublishMediaItem,
) : () -> Unit {
    override fun invoke() {
        onRemoveCover(item)
    }
}
