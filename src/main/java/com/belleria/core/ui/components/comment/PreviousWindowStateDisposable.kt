/*
 * When the owning DisposableEffect leaves composition, restores a dialog window's navigation bar
 * color and layout size to values captured earlier.
 */
package com.belleria.core.ui.components.comment

import android.view.Window
import androidx.compose.runtime.DisposableEffectResult

internal class PreviousWindowStateDisposable(
    private val previousNavigationBarColor: Int?,
    private val dialogWindow: Window,
    private val previousWidth: Int?,
    private val previousHeight: Int?
) : DisposableEffectResult {
    override fun dispose() {
        previousNavigationBarColor?.let { dialogWindow.navigationBarColor = it }
        // Both sizes must be known, because setLayout takes width and height together.
        if (previousWidth != null && previousHeight != null) {
            dialogWindow.setLayout(previousWidth, previousHeight)
        }
    }
}
