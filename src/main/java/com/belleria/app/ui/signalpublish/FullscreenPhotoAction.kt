/*
 * Sets the shared fullscreen index to this photo's index, which opens that photo fullscreen.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.MutableState

internal class FullscreenPhotoAction(
    private val index: Int,
    private val fullscreenPhotoIndex: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        fullscreenPhotoIndex.value = index
    }
}
