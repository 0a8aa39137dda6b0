/*
 * Passes trimmed barcode text to the callback; null results, null text and blank text are dropped,
 * so only non-blank strings arrive.
 */
package com.belleria.feature.order.ui.store

import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult

private class ScanBarcodeCallback(
    private val onScannedValue: (String) -> Unit
) : BarcodeCallback {
    override fun barcodeResult(result: BarcodeResult?) {
        val scanned = result?.text?.trim().orEmpty()
        if (scanned.isNotBlank()) {
            onScannedValue(scanned)
        }
    }
}
