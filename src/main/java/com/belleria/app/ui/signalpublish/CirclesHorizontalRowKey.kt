/*
 * Turns a per-pick key function into an index-based key lookup over items; an index outside items
 * throws.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.SignalCirclePick

private class CirclesHorizontalRowKey(
    private val key: (SignalCirclePick) -> Any,
    private val items: List<SignalCirclePick>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
