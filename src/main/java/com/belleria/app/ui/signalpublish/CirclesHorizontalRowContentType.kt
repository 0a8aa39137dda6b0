/*
 * Turns a per-pick content type function into an index-based one by looking each index up in
 * items.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.SignalCirclePick

private class CirclesHorizontalRowContentType(
    private val contentType: (SignalCirclePick) -> Any?,
    private val items: List<SignalCirclePick>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
