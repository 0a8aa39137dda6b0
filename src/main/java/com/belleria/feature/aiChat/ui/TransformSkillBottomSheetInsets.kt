/*
 * Returns all-zero window insets, so a layout using them gets no system-bar padding.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.Composable

private object TransformSkillBottomSheetInsets {
    @Composable
    operator fun invoke(): WindowInsets {
        return WindowInsets(0, 0, 0, 0)
    }
}
