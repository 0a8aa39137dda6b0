/*
 * Two-value enum distinguishing a left and a right goods column.
 */
package com.belleria.app.ui.explore

enum class ShoppingGoodsColumn {
    Left,
    Right
}
