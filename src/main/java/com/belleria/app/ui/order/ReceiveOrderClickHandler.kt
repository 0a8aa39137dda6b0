/*
 * Click action that writes the item's id into the shared receiveOrderId state. It records the id
 * only and does not confirm receipt itself.
 */
package com.belleria.app.ui.order

import androidx.compose.runtime.MutableState
import com.belleria.app.repo.OrderItem

internal class ReceiveOrderClickHandler(
    private val item: OrderItem,
    private val receiveOrderId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        receiveOrderId.value = item.id
    }
}
