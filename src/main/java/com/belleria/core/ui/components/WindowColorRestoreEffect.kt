/*
 * When a Compose DisposableEffect ends, restores a dialog window's saved status and navigation bar
 * colors and clears its not-focusable and not-touchable flags.
 */
package com.belleria.core.ui.components

import android.view.Window
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

private class WindowColorRestoreEffect(
    private val dialogWindow: Window?,
    private val previousStatusBarColor: Int?,
    private val previousNavigationBarColor: Int?
) : DisposableEffectResult {
    override fun dispose() {
        // A null window makes disposal do nothing, and a null saved color leaves that bar
        // unchanged.
        dialogWindow?.let { window ->
            previousStatusBarColor?.let(window::setStatusBarColor)
            previousNavigationBarColor?.let(window::setNavigationBarColor)
            window.clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        }
    }
}
