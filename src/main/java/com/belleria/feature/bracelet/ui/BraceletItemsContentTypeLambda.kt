/*
 * Turns an item-based contentType function into an index-based one by applying it to items[index].
 */
package com.belleria.feature.bracelet.ui

class BraceletItemsContentTypeLambda(
    private val contentType: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
