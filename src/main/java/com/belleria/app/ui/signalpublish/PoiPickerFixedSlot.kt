/*
 * Fixed picker cells, each carrying its own placeholder key.
 */
package com.belleria.app.ui.signalpublish

/** POI 选择器固定格的占位 key */
internal enum class PoiPickerFixedSlot(val key: String) {
    Hide("poi_fixed_hide"),
    City("poi_fixed_city"),
}
