/*
 * This combine function passes the card state through unchanged; a new snapshot only causes the
 * same state to be emitted again.
 */
package com.belleria.app.ui.order

import com.belleria.app.order.OrderCheckoutSnapshot
import com.belleria.feature.aiChat.AiChatCheckoutCardState

internal class LifeCheckoutStateCombiner {
    operator fun invoke(state: AiChatCheckoutCardState, snapshot: OrderCheckoutSnapshot): AiChatCheckoutCardState = state
}
