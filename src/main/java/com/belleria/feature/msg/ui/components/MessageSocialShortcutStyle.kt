/*
 * Bundles the container colour, icon tint, optional border colour and shape for a social shortcut.
 */
package com.belleria.feature.msg.ui.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

private data class MessageSocialShortcutStyle(
    val containerColor: Color,
    val iconTint: Color,
    val borderColor: Color?,
    val shape: Shape
)
