/*
 * Bundles every cart shop group with an optional server timestamp; both default to empty.
 */
package com.belleria.feature.order

data class CartSnapshot(
    val shops: List<CartShopGroup> = emptyList(),
    val serverTime: Long? = null
)
