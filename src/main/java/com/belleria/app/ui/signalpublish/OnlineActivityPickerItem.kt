/*
 * Renders one lazy-list row for an online activity, marked selected when its derived id equals the
 * shared selection.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.belleria.feature.lumi.onlineactivity.data.OnlineActivityDto

class OnlineActivityPickerItem(
  private val items: List<OnlineActivityDto>,
  private val selectedId: MutableState<String?>,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    val item = items[index]
    // Falls back to the H5 URL when the activity has no id.
    val id = item.onlineActivityID?.trim().orEmpty().ifEmpty { item.h5Url?.trim().orEmpty() }
    ActivityPickerSelectableRow(
      item.title.orEmpty().ifBlank { "未命名活动" },
      item.thumbnailUrl,
      selectedId.value == id,
      remember(id) { PublishBodyActivityPickerSelectAction(id, selectedId) },
    )
  }
}
