package com.belleria.app.ui.signalpublish

import com.belleria.feature.lumi.onlineactivity.data.OnlineActivityDto

/**
 * Adapts a per-item online-activity key function to index-based lookup; an out-of-range index
 * throws.
 */
class PublishBodyActivityPickerKeyLookup(
  private val key: (OnlineActivityDto) -> Any,
  private val items: List<OnlineActivityDto>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(items[index])
}
