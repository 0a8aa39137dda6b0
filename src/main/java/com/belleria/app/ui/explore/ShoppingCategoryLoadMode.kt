/*
 * Tells loadGoods whether to clear, refresh or append entries.
 */
package com.belleria.app.ui.explore

internal enum class ShoppingCategoryLoadMode {
    Initial,
    Refresh,
    LoadMore
}
