/*
 * Effect cleanup that pauses any held scanner view, then clears the shared state so it no longer
 * refers to that view.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.journeyapps.barcodescanner.DecoratedBarcodeView

private class ScannerDisposable(
    private val scannerView: MutableState<DecoratedBarcodeView?>
) : DisposableEffectResult {
    override fun dispose() {
        scannerView.value?.pause()
        scannerView.value = null
    }
}
