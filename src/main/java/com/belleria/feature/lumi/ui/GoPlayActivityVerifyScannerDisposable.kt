/*
 * Effect cleanup that pauses the shared scanner view, if one is set, and then clears the state so
 * it no longer holds that view.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.journeyapps.barcodescanner.DecoratedBarcodeView

internal class GoPlayActivityVerifyScannerDisposable(
    private val scannerViewDelegate: MutableState<DecoratedBarcodeView?>,
) : DisposableEffectResult {
    override fun dispose() {
        scannerViewDelegate.value?.pause()
        scannerViewDelegate.value = null
    }
}
