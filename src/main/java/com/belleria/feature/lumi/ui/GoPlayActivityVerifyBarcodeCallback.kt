/*
 * Forwards a scanned offline-verify QR payload once. The trimmed text is ignored if it is blank,
 * if submitting was set at construction, if it matches the last handled payload, or if it is not a
 * verify payload.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.runtime.MutableState
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView

internal class GoPlayActivityVerifyBarcodeCallback(
    private val submitting: Boolean,
    private val view: DecoratedBarcodeView,
    private val onScanPayload: (String) -> Unit,
    private val handledPayloadDelegate: MutableState<String?>,
) : BarcodeCallback {
    override fun barcodeResult(result: BarcodeResult?) {
        val text = result?.text?.trim().orEmpty()
        if (text.isNotBlank() && !submitting && handledPayloadDelegate.value != text) {
            // 只处理尚未处理过的核销二维码内容
            if (GoPlayOfflineActivityVerifySupport.isOfflineActivityVerifyQrPayload(text)) {
                // Recorded before the view is paused and the payload passed on, so a repeat decode
                // of the same text is dropped.
                handledPayloadDelegate.value = text
                view.pause()
                onScanPayload(text)
            }
        }
    }
}
