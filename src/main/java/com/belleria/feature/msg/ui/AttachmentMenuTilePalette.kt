/*
 * Holds the four colors used to draw one attachment menu tile.
 */
package com.belleria.feature.msg.ui

import androidx.compose.ui.graphics.Color

internal data class AttachmentMenuTilePalette(
    val container: Color,
    val border: Color,
    val icon: Color,
    val text: Color,
)
