/*
 * Keeps an in-memory cart as an observable list of lines keyed by product and SKU id. Drafts merge
 * in through upsertDraft, while selection, quantity and delete calls each build a new list and
 * assign it, so collectors of items receive every change. buildSelectedDraft turns the selected
 * lines into one order draft.
 */
package com.belleria.app.order

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LocalCartSession {
    private val _items = MutableStateFlow<List<LocalCartLine>>(emptyList())
    val items: StateFlow<List<LocalCartLine>> = _items.asStateFlow()

    fun currentItems(): List<LocalCartLine> = _items.value

    fun upsertDraft(draft: OrderDraft) {
        val current = _items.value.toMutableList()
        draft.products.forEach { product ->
            val key = "${product.productId}_${product.skuId}"
            val index = current.indexOfFirst { it.key == key }
            val line = LocalCartLine(
                key = key,
                source = draft.source,
                product = product,
                selected = current.getOrNull(index)?.selected ?: true,
            )
            if (index >= 0) {
                current[index] = line
            } else {
                current.add(line)
            }
        }
        _items.value = current
    }

    fun updateSelection(key: String, selected: Boolean) {
        _items.value = _items.value.map {
            if (it.key == key) it.copy(selected = selected) else it
        }
    }

    fun updateSelectAll(selected: Boolean) {
        _items.value = _items.value.map { it.copy(selected = selected) }
    }

    fun updateQuantity(key: String, quantity: Int) {
        _items.value = _items.value.map {
            // Quantity is clamped to at least 1, so 0 or -3 becomes 1.
            if (it.key == key) it.copy(product = it.product.copy(quantity = quantity.coerceAtLeast(1))) else it
        }
    }

    fun deleteSelected() {
        _items.value = _items.value.filterNot { it.selected }
    }

    fun buildSelectedDraft(): OrderDraft? {
        val selected = _items.value.filter { it.selected }
        if (selected.isEmpty()) return null
        return OrderDraft(
            "cart",
            16,
            selected.firstOrNull()?.product?.vendorMemberName,
            products = selected.map { it.product },
        )
    }
}
