/*
 * Drives the goods checkout card from the confirm coordinator's UI state and the checkout session
 * snapshot, suspending while collection runs.
 */
package com.belleria.app.ui.order

import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget

import kotlinx.coroutines.flow.combine

internal class BindGoodsCheckoutJob(
    private val nextCoordinator: OrderCheckoutCoordinator,
    private val model: AiChatGoodsCheckoutViewModel,
    private val target: AiChatCheckoutPreviewTarget
) {
    suspend fun execute() {
        // combine waits until both flows have emitted once, then emits again whenever either one
        // changes.
        combine(nextCoordinator.uiState, model.checkoutSession.snapshot, GoodsCheckoutStateCombiner()::invoke)
            .collect(GoodsCheckoutCardStateCollector(model, target))
    }
}
