/*
 * Returns a null content type for every index, though the index must still be within the items
 * list.
 */
package com.belleria.app.ui.explore

class ShoppingExploreNullContentType(
    private val items: List<Any?>,
    ) : (Int) -> Any? {
        override fun invoke(index: Int): Any? {
            val item = items[index]
            return null
        }
    }
