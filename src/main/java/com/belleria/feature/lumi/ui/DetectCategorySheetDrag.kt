/*
 * Classifies a finished vertical drag on the category sheet by its summed movement and fires one
 * intent.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/** 纵向拖拽：按累积位移分类，上拖展开、下拖收起，位移过小则切换。 */
internal suspend fun PointerInputScope.detectCategorySheetDrag(
    onExpandIntent: () -> Unit,
    onCollapseIntent: () -> Unit,
    onToggleIntent: () -> Unit
) {
    var accum = 0f
    val slopPx = 8f
    detectVerticalDragGestures(
        onDragStart = { accum = 0f },
        onVerticalDrag = { _, dy -> accum += dy },
        onDragEnd = {
            when {
                // Upward drags sum negative: a total of -12 passes the 8 px slop and expands,
                // while 3 toggles.
                accum < -slopPx -> onExpandIntent()
                accum > slopPx -> onCollapseIntent()
                else -> onToggleIntent()
            }
        }
    )
}
