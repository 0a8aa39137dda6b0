/*
 * Lays out the top of the store verification list: the scan card, today's write-off stats and the
 * recent-items heading, separated by fixed spacers. Each composition reads the current UI state,
 * and code edits, scans and submits go straight to the view model. Camera permission, the
 * permission notice and the scanner view are passed in as shared mutable state. The card stores
 * the scanner it creates in that state, and the permission handler later uses it.
 */
package com.belleria.feature.order.ui.store

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.belleria.core.ui.components.NcPermissionNotice
import com.belleria.core.ui.components.ncCameraPermissionNotice

private class StoreVerifyItemContent(
    private val viewModel: StoreVerifyViewModel,
    private val onNavigateToRecords: () -> Unit,
    private val uiState: State<StoreVerifyUiState>,
    private val hasCameraPermission: MutableState<Boolean>,
    private val cameraPermissionNotice: MutableState<NcPermissionNotice?>,
    private val scannerView: MutableState<DecoratedBarcodeView?>
) {
    @Composable
    fun LazyItemScope.Content() {
        ScanCard(
            verifyCode = uiState.value.verifyCode,
            hasCameraPermission = hasCameraPermission.value,
            isSubmitting = uiState.value.isSubmitting,
            onVerifyCodeChange = viewModel::onVerifyCodeChange,
            onScannedValue = viewModel::onScannedValue,
            onSubmit = viewModel::submitVerification,
            onPermissionRequest = {
                if (!hasCameraPermission.value) {
                    // Without permission, this only sets a notice in shared state that describes
                    // the scan-to-verify feature, and no scanner is touched.
                    cameraPermissionNotice.value = ncCameraPermissionNotice(
                        featureName = "扫码核销",
                        actionName = "扫描核销码并完成订单核销"
                    )
                } else {
                    // With permission, pausing and then resuming restarts the scanner held in
                    // state; if no scanner has been created yet, both calls are skipped.
                    scannerView.value?.pause()
                    scannerView.value?.resume()
                }
            },
            onScannerCreated = { scannerView.value = it }
        )
        Spacer(modifier = Modifier.height(16.dp))
        StatsArea(
            todayWriteOffCount = uiState.value.todayWriteOffCount,
            todayWriteOffAmount = uiState.value.todayWriteOffAmount
        )
        Spacer(modifier = Modifier.height(24.dp))
        RecentHeader(onNavigateToRecords = onNavigateToRecords)
        Spacer(modifier = Modifier.height(12.dp))
    }
}
