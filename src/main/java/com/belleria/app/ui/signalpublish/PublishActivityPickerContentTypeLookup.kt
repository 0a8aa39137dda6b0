package com.belleria.app.ui.signalpublish

import com.belleria.feature.lumi.data.GoPlayActivityItemDto

/**
 * Adapts a per-item content-type function into the index-based form that lazy-list contentType
 * parameters take.
 */
class PublishActivityPickerContentTypeLookup(
  private val contentType: (GoPlayActivityItemDto) -> Any?,
  private val items: List<GoPlayActivityItemDto>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
