/*
 * Returns the safe-drawing insets limited to the bottom and both side edges, so padding clears
 * system bars and cutouts there but ignores the top.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.runtime.Composable

@Composable
private fun bottomHorizontalSafeInsets(): WindowInsets =
    WindowInsets.safeDrawing.only(WindowInsetsSides.Bottom + WindowInsetsSides.Horizontal)
