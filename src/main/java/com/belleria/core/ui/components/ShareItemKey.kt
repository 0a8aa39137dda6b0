/*
 * Derives a key by applying key to the element at index.
 */
package com.belleria.core.ui.components

private fun <T> keyFor(items: List<T>, key: (T) -> Any, index: Int): Any = key(items[index])
