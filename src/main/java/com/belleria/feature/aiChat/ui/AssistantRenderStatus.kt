/*
 * Pairs each assistant rendering stage with a display title and tint, visible only in this file.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.ui.graphics.Color

private enum class AssistantRenderStatus(
    val title: String,
    val tint: Color
) {
    COMPOSING("思路酝酿中", Color(0xFF7DB3FF)),
    GENERATING("内容生成中", Color(0xFF61D3FF)),
    COMPLETED("已为你生成", Color(0xFF6FD68F))
}
