/*
 * Click action that writes the item's id into the shared deleteOrderId state. It records the id
 * only and deletes nothing itself.
 */
package com.belleria.app.ui.order

import androidx.compose.runtime.MutableState
import com.belleria.app.repo.OrderItem

internal class DeleteOrderClickHandler(
    private val item: OrderItem,
    private val deleteOrderId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        deleteOrderId.value = item.id
    }
}
