/*
 * Writes each upstream life checkout card state straight into the view model's card state, with no
 * transformation.
 */
package com.belleria.app.ui.order

import com.belleria.feature.aiChat.AiChatCheckoutCardState

import kotlinx.coroutines.flow.FlowCollector

internal class LifeCheckoutCardStateCollector(
    private val model: AiChatGoodsCheckoutViewModel
) : FlowCollector<AiChatCheckoutCardState> {
    override suspend fun emit(state: AiChatCheckoutCardState) {
        model._cardState.value = state
    }
}
