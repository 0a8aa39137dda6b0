/*
 * Turns an item-based content-type function into an index-based one by looking up each index in
 * items.
 */
package com.belleria.feature.msg.ui

private fun ItemContentTypeOf(items: List<Any>, contentType: (Any) -> Any?): (Int) -> Any? =
    { index -> contentType(items[index]) }
