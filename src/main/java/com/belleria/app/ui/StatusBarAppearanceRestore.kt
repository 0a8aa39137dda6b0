package com.belleria.app.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsControllerCompat

/** Restores the previous status bar icon appearance when disposed. */
class StatusBarAppearanceRestore(
    private val controller: WindowInsetsControllerCompat,
    private val prevLight: Boolean
) : DisposableEffectResult {
    /**
     * prevLight must be read before the effect changes the icons, so this puts back the earlier
     * appearance.
     */
    override fun dispose() {
        controller.isAppearanceLightStatusBars = prevLight
    }
}
