/*
 * Calls dismissAllOverlays whenever overlayResetNonce changes to a nonzero value; a zero nonce,
 * including an initial zero, leaves overlays open.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
internal fun SignalDetailOverlayResetEffect(
    overlayResetNonce: Long,
    dismissAllOverlays: () -> Unit
) {
    // Keyed on the nonce, so the effect does not run again while the nonce stays the same.
    LaunchedEffect(overlayResetNonce) {
        dismissOverlaysOnReset(overlayResetNonce, dismissAllOverlays)
    }
}

private fun dismissOverlaysOnReset(
    overlayResetNonce: Long,
    dismissAllOverlays: () -> Unit
) {
    if (overlayResetNonce != 0L) {
        dismissAllOverlays()
    }
}
