/*
 * Turns an item-based key function into an index-based one by looking up each index in items.
 */
package com.belleria.feature.msg.ui

private fun ItemKeyOf(items: List<Any>, key: (Any) -> Any?): (Int) -> Any? =
    { index -> key(items[index]) }
