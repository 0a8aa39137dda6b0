/*
 * Avatar composable that delegates to the shared glyph, passing the label through as its content
 * description.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.belleria.core.ui.jiaozi.NcJiaoziIpGlyph

@Composable
fun CircleAgentIpAvatar(
    size: Dp,
    modifier: Modifier = Modifier,
    label: String = "交子",
) {
    NcJiaoziIpGlyph(size = size, modifier = modifier, contentDescription = label)
}
