/*
 * Renders the licence upload block from the shared upload flag and URL. Tapping it launches
 * pickerLauncher, whose result goes to whoever registered that launcher.
 */
package com.belleria.feature.order.ui.store

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private class LicenseUploadItem(
    private val pickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val isUploading: MutableState<Boolean>,
    private val openAccountLicenceUrl: MutableState<String>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        SellerAccountUploadBlock(
            isUploading = isUploading.value,
            openAccountLicenceUrl = openAccountLicenceUrl.value,
            onPickLicense = { pickerLauncher.launch("image/*") },
        )
    }
}
