/*
 * Renders one lazy-list row for the go-play activity at the given index, marking it selected when
 * its trimmed id equals the shared selection.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.belleria.feature.lumi.data.GoPlayActivityItemDto

class GoPlayActivityPickerItem(
  private val items: List<GoPlayActivityItemDto>,
  private val selectedId: MutableState<String?>,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    val item = items[index]
    val id = item.activityID.trim()
    ActivityPickerSelectableRow(
      item.name.trim().ifBlank { "未命名活动" },
      item.publishCoverUrl(),
      selectedId.value == id,
      remember(id) { PublishActivityPickerSelectAction(id, selectedId) },
    )
  }
}
