/*
 * One SKU option with a Long id, a name, and selected and disabled flags that default to false.
 */
package com.belleria.feature.order.ui.cart

data class ShoppingCartSkuOptionUi(
    val id: Long,
    val name: String,
    val selected: Boolean = false,
    val disabled: Boolean = false,
)
