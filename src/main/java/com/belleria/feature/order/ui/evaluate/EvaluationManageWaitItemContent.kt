/*
 * Draws one evaluation still awaiting review in a lazy list, found by index, and gives
 * NotEvaluatedItem a callback that passes a chosen id to onNavigateToEvaluating.
 */
package com.belleria.feature.order.ui.evaluate

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.belleria.core.network.api.WaitEvaluationItemDto

class EvaluationManageWaitItemContent(
  private val items: List<WaitEvaluationItemDto>,
  private val onNavigateToEvaluating: Function1<Long, Unit>,
) {
  @Composable
  operator fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    // The index must be below items.size or this lookup throws.
    val item: WaitEvaluationItemDto = items[index]
    NotEvaluatedItem(item, { id: Long -> onNavigateToEvaluating(id) })
  }
}
