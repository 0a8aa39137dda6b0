package com.belleria.app.ui.assistantshell

import androidx.compose.ui.graphics.layer.GraphicsLayer

/**
 * 滚动背景的两层：原内容图层 [content] 与其模糊图层 [blurred]。
 */
class OverviewScrollBackdrop(
    val content: GraphicsLayer,
    val blurred: GraphicsLayer,
)
