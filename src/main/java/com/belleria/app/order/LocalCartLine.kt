/*
 * Cart entry pairing one product draft with a key, source and selection.
 */
package com.belleria.app.order

data class LocalCartLine(
    val key: String,
    val source: String = "goods",
    val product: OrderProductDraft,
    val selected: Boolean = true,
)
