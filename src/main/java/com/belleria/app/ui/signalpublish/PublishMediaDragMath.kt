/*
 * Pure helpers behind the photo row's drag-to-reorder: turning a touch x into a cell index,
 * clearing the four drag states together, and moving one item to a new position in a copied list.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import java.util.UUID

/**
 * 横排媒体格的命中检测：[itemSizePx] 为一格的步长（含间距），[currentScrollOffset] 为已滚动的像素；
 * 未命中（负位置或超出最后一格）时返回 -1。
 */
internal fun hitTestMediaItemIndex(
    tapX: Float,
    currentScrollOffset: Int,
    itemSizePx: Float,
    itemCount: Int,
): Int {
    if (itemSizePx <= 0f || itemCount <= 0) return -1
    // Adding the scroll offset maps the on-screen x to content x; for example tapX 50 with offset
    // 200 and step 100 gives 250, which becomes index 2.
    val x = tapX + currentScrollOffset
    if (x < 0f) return -1
    val index = (x / itemSizePx).toInt()
    return if (index < itemCount) index else -1
}

/** 结束或取消拖动：清空被拖项与各段位移。 */
internal fun resetPhotoDragState(
    draggedItemId: MutableState<UUID?>,
    dragRawOffsetX: MutableFloatState,
    dragBaseOffsetX: MutableFloatState,
    dragPointerOffset: MutableState<Offset>,
) {
    draggedItemId.value = null
    dragRawOffsetX.floatValue = 0f
    dragBaseOffsetX.floatValue = 0f
    dragPointerOffset.value = Offset.Zero
}

/** 把 [id] 对应的媒体移到 [targetIndex]（越界时夹到两端）；找不到时原样返回。 */
internal fun reorderPublishMediaItems(
    items: List<PublishMediaItem>,
    id: UUID,
    targetIndex: Int,
): List<PublishMediaItem> {
    val from = items.indexOfFirst { it.id == id }
    if (from < 0) return items
    val to = targetIndex.coerceIn(0, items.lastIndex)
    if (from == to) return items
    // Removing first and then inserting at the clamped target shifts the items in between by one
    // place.
    return items.toMutableList().apply { add(to, removeAt(from)) }
}
