/*
 * Maps a grid index to the key that key computes for the ContentDto at that position in items.
 */
package com.belleria.feature.life.ui

import com.belleria.core.network.api.ContentDto

private class LifeItemsKeyLambda(
    private val key: (ContentDto) -> Any,
    private val items: List<ContentDto>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
