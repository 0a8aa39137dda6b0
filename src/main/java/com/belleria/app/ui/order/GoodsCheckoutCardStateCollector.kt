/*
 * Maps each confirm-page UI state to the chat card state and writes it to the view model's card
 * state.
 */
package com.belleria.app.ui.order

import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget

import kotlinx.coroutines.flow.FlowCollector

internal class GoodsCheckoutCardStateCollector(
    private val model: AiChatGoodsCheckoutViewModel,
    private val target: AiChatCheckoutPreviewTarget
) : FlowCollector<OrderConfirmUiState> {
    override suspend fun emit(state: OrderConfirmUiState) {
        // The lookup key and cash-desk token are read again at each emission, so later changes
        // appear with the next state.
        model._cardState.value = with(model) {
            state.toAiChatCardState(
                target = target,
                orderLookupKey = model.activeOrderLookupKey,
                cashDeskToken = model.activeCashDeskToken
            )
        }
    }
}
