package com.belleria.core.ui.jiaozi

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

private val DockMenuWidth = 35.dp
private val DockActionHeight = 44.dp

@Composable
private fun JiaoziDockActionMenu(
    actions: List<JiaoziFloatingAction>,
    expanded: Boolean,
    placement: JiaoziDockPlacement,
    onAction: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val progress = remember { Animatable(0f) }
    // Keyed on expanded so a toggle retargets from the current progress.
    LaunchedEffect(expanded) {
        progress.animateTo(
            if (expanded) 1f else 0f,
            spring(dampingRatio = 0.5f, stiffness = 200f),
        )
    }
    // Radius is over half the 35dp width, giving pill-shaped ends.
    val shape = RoundedCornerShape(18.5.dp)
    // Each action gets 44dp: three actions give 132dp, an empty list gives zero height.
    val menuHeight = DockActionHeight * actions.size
    val brush = rememberJiaoziDockBrush(menuHeight)
    Column(
        modifier = modifier
            .size(DockMenuWidth, menuHeight)
            .graphicsLayer {
                alpha = progress.value
                // Spring damping 0.5 overshoots, so scale passes 1 briefly. Collapsed starts at
                // 0.88 width and 0.68 height, e.g. progress 0.5 gives 0.94 and 0.84.
                scaleX = progress.value * 0.12f + 0.88f
                scaleY = progress.value * 0.32f + 0.68f
                // Grow out of the edge that faces the orb
                transformOrigin = TransformOrigin(0.5f, if (placement == JiaoziDockPlacement.Below) 0f else 1f)
            }
            .shadow(
                8.dp,
                shape,
                clip = false,
                ambientColor = Color(0x404553FF),
                spotColor = Color(0x404553FF),
            )
            .clip(shape)
            .background(brush),
    ) {
        actions.forEach { action ->
            JiaoziDockActionItem(
                action,
                actions.size >= 3,
                { onAction(action.id) },
                Modifier.weight(1f),
            )
        }
    }
}
