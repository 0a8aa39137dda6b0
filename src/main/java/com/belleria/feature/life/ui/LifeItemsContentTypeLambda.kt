package com.belleria.feature.life.ui

import com.belleria.core.network.api.ContentDto

private class LifeItemsContentTypeLambda(
    private val items: List<ContentDto>
) : (Int) -> Any? {
    // Items have no content type; the item is still looked up.
    override fun invoke(index: Int): Any? {
        // An out-of-range index still throws here, even though the value is discarded.
        items[index]
        return null
    }
}
