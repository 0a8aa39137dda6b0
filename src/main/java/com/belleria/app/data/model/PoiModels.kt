/*
 * Builds keys for POI items, removes duplicates and decides picker-row selection. dedupePoiItems
 * groups items by trimmed poiId or, without one, by a name-and-coordinate key, and prefers items
 * that carry a poiId. The list-row check applies the hidden-location and city-label guards, then
 * the picker check, which needs a name match and, when the selection has a gaodePoiId, an equal
 * gaodePoiId.
 */
package com.belleria.app.data.model

import java.util.Locale

private const val POI_GEO_KEY_DECIMALS: Int = 6

/**
 * The name is trimmed and lowercased, and geo[0] and geo[1] are formatted to six decimals with a
 * dot, index 1 placed before index 0. A missing coordinate leaves its slot empty, e.g. name " Cafe
 * " with geo [1.0, 2.0] gives "fallback:cafe|2.000000|1.000000".
 */
private fun poiFallbackKey(item: PoiItem): String {
    val name = item.name.trim().lowercase(Locale.ROOT)
    val lon = item.geo.getOrNull(0)?.let { String.format(Locale.US, "%.6f", it) }.orEmpty()
    val lat = item.geo.getOrNull(1)?.let { String.format(Locale.US, "%.6f", it) }.orEmpty()
    return "fallback:$name|$lat|$lon"
}

private fun poiIdentityKey(item: PoiItem): String {
    val pid = item.poiId.trim()
    return if (pid.isNotEmpty()) "id:$pid" else poiFallbackKey(item)
}

/** 去重：同 fallback key 时优先保留「带非空 poiId」的项。 */
fun dedupePoiItems(items: List<PoiItem>): List<PoiItem> {
    // seen holds the identity keys of kept items, and fallbackIndex maps each fallback key to the
    // slot in deduped of the item kept for it, so kept items stay at their first-seen position.
    val seen = mutableSetOf<String>()
    val fallbackIndex = linkedMapOf<String, Int>()
    val deduped = mutableListOf<PoiItem>()
    for (item in items) {
        val identity = poiIdentityKey(item)
        val fallback = poiFallbackKey(item)
        val poiId = item.poiId.trim()
        when {
            identity in seen -> Unit
            // An item with the same name and coordinates as a kept item replaces it only if the
            // kept one has no poiId and this one has. Otherwise it is dropped, so two items with
            // different poiIds at the same name and coordinates collapse to the first one kept.
            fallback in fallbackIndex -> {
                val oldIndex = fallbackIndex.getValue(fallback)
                val oldItem = deduped[oldIndex]
                if (oldItem.poiId.trim().isEmpty() && poiId.isNotEmpty()) {
                    deduped[oldIndex] = item
                    seen.add(identity)
                }
            }
            else -> {
                fallbackIndex[fallback] = deduped.size
                seen.add(identity)
                deduped.add(item)
            }
        }
    }
    return deduped
}

/**
 * 按 [editedPoiName] 与当前条目 `name`（去除首尾空白后）忽略大小写匹配，不校验 poiId；任一为空则不选中。
 */
fun isPoiPickerRowSelectedLikeIos(item: PoiItem, editedPoiName: String): Boolean {
    val name = item.name.trim()
    val current = editedPoiName.trim()
    if (name.isEmpty() || current.isEmpty()) return false
    return name.equals(current, ignoreCase = true)
}

/**
 * 在 [isPoiPickerRowSelectedForSignalPreview] 之上加一层校验。
 * - 若 [locationExplicitlyHidden] 为 true：不选中。
 * - 若未选点（[selectedPoiItem] 为 null）且 [editedPoiName] 与 [currentCityLabel] 忽略大小写相同：不选中。
 */
fun isPoiListRowSelectedForSignalPreview(
    item: PoiItem,
    editedPoiName: String,
    selectedPoiItem: PoiItem?,
    currentCityLabel: String,
    locationExplicitlyHidden: Boolean = false,
): Boolean {
    if (locationExplicitlyHidden) return false
    val current = currentCityLabel.trim()
    if (
        current.isNotEmpty() &&
        selectedPoiItem == null &&
        editedPoiName.trim().equals(current, ignoreCase = true)
    ) return false
    return isPoiPickerRowSelectedForSignalPreview(item, editedPoiName, selectedPoiItem)
}

/**
 * 按 [editedPoiName] 与本行名称一致即选中；若已有 AMap 选点（`gaodePoiId` 非空），则还要求本行 `gaodePoiId` 一致。
 */
fun isPoiPickerRowSelectedForSignalPreview(
    item: PoiItem,
    editedPoiName: String,
    selectedPoiItem: PoiItem?,
): Boolean {
    if (!isPoiPickerRowSelectedLikeIos(item, editedPoiName)) return false
    val selectedGaode = selectedPoiItem?.gaodePoiId?.trim()?.takeIf { it.isNotEmpty() }
    if (selectedGaode != null) {
        // The gaodePoiId comparison is trimmed and case-sensitive, and a row without one never
        // matches a selection that has one.
        return item.gaodePoiId?.trim()?.takeIf { it.isNotEmpty() }?.equals(selectedGaode) == true
    }
    return true
}

/** 列表项 key：优先 poiId，其次 gaodePoiId，否则用名称与坐标拼接。 */
fun poiPickerListItemKey(item: PoiItem): String {
    val pid = item.poiId.trim()
    if (pid.isNotEmpty()) return "p:$pid"
    val gaode = item.gaodePoiId?.trim()?.takeIf { it.isNotEmpty() }
    if (gaode != null) return "g:$gaode"
    val geoPart = if (item.geo.size >= 2) "${item.geo[0]}_${item.geo[1]}" else ""
    return "n:${item.name.trim()}_$geoPart"
}
