/*
 * Lays out an empty vertical column for the home decoration area, using the caller's modifier and
 * the shared list item spacing.
 */
package com.belleria.feature.lumi

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * 分身系统首页装饰区：推荐 / 圈子 / 搭子区域当前不展示卡片。
 */
@Composable
fun LumiHomeDecorSections(
    modifier: Modifier = Modifier,
) {
    // With no children, the spacing has no visible effect, and the column takes only the size the
    // modifier gives it.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(LumiVisualTokens.listItemSpacing),
        horizontalAlignment = Alignment.Start,
    ) {
        // 当前不渲染任何卡片。
    }
}
