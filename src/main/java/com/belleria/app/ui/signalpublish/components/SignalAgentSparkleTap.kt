/*
 * Renders a tappable sparkle icon that gives a spring "pop" on every click. A remembered
 * Animatable scale is shared by the graphics layer, which reads it when drawing, and by the click
 * handler, which animates it in a coroutine tied to the composition. The click calls onClick first
 * and then plays the two-phase bounce.
 */
package com.belleria.app.ui.signalpublish.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.belleria.app.ui.signalpublish.SignalActionBarSpecs
import com.belleria.app.ui.signalpublish.WatchingFeedActionBarSpecs
import com.belleria.core.ui.R
import com.belleria.core.ui.icon.NcLucideIcons
import kotlinx.coroutines.launch

/**
 * 分身按钮：点击微回弹动效 + [NcLucideIcons.Sparkles]（默认 [SignalActionBarSpecs.iconSize]）。
 *
 * [useWatchingIcon] 为 true 时改用 [R.drawable.ic_watch_action_sparkle_dual]，尺寸为 [WatchingFeedActionBarSpecs.sparkleIconSize]。
 */
@Composable
fun SignalAgentSparkleTap(
    color: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    iconSize: Dp = SignalActionBarSpecs.IconSize,
    touchSize: Dp = 40.dp,
    useWatchingIcon: Boolean = false,
) {
    // Starts at 1f and is remembered, so the scale survives recomposition. The click coroutine is
    // its only writer.
    val scale = remember { Animatable(1f) }
    val scope = rememberCoroutineScope()
    // With indication = null there is no ripple, so the scale bounce is the only visual press
    // feedback.
    val interactionSource = remember { MutableInteractionSource() }

    Box(
        modifier =
            modifier
                .defaultMinSize(minWidth = touchSize, minHeight = touchSize)
                .graphicsLayer {
                    // Reading scale.value inside the graphicsLayer block lets each animation frame
                    // update the layer without recomposing the Box.
                    scaleX = scale.value
                    scaleY = scale.value
                }
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    role = Role.Button,
                ) {
                    // The callback runs before the animation is launched, so it is never delayed
                    // by the bounce.
                    onClick()
                    scope.launch {
                        // On a rapid re-tap, the new animation cancels the running one, and
                        // snapping to 1f restarts the bounce from rest.
                        scale.snapTo(1f)
                        // Damping 0.55 is underdamped, so the scale overshoots past 1.18 and
                        // settles there before the next phase begins.
                        scale.animateTo(
                            1.18f,
                            animationSpec = spring(
                                dampingRatio = 0.55f,
                                stiffness = 600f,
                            ),
                        )
                        // The softer return, at stiffness 380 with damping 0.72, bounces less than
                        // the rise.
                        scale.animateTo(
                            1f,
                            animationSpec = spring(
                                dampingRatio = 0.72f,
                                stiffness = 380f,
                            ),
                        )
                    }
                },
        contentAlignment = Alignment.Center,
    ) {
        // This branch ignores both color and iconSize and draws the drawable in its own colors,
        // because the tint is Unspecified.
        if (useWatchingIcon) {
            Icon(
                painter = painterResource(id = R.drawable.ic_watch_action_sparkle_dual),
                contentDescription = "分身",
                modifier = Modifier.size(WatchingFeedActionBarSpecs.SparkleIconSize),
                tint = Color.Unspecified,
            )
        } else {
            Icon(
                imageVector = NcLucideIcons.Sparkles,
                contentDescription = "分身",
                modifier = Modifier.size(iconSize),
                tint = color,
            )
        }
    }
}
