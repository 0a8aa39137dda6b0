/*
 * Holds a page's scale and pan offset, defaulting to no zoom and no shift.
 */
package com.belleria.core.ui.components

import androidx.compose.ui.geometry.Offset

internal data class PageTransformSnapshot(
    val scale: Float = 1f,
    val pan: Offset = Offset.Zero,
)
