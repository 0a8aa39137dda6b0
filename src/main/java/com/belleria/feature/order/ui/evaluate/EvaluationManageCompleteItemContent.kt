/*
 * Draws one completed evaluation in a lazy list, found by index in the list given at construction.
 */
package com.belleria.feature.order.ui.evaluate

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.belleria.core.network.api.CompleteEvaluationItemDto

class EvaluationManageCompleteItemContent(
  private val items: List<CompleteEvaluationItemDto>,
) {
  @Composable
  operator fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    // The index must be below items.size or this lookup throws.
    val item: CompleteEvaluationItemDto = items[index]
    EvaluatedItem(item)
  }
}
