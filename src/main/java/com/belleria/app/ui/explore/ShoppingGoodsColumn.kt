package com.belleria.app.ui.explore

internal enum class ShoppingGoodsColumn {
    Left,
    Right
}
