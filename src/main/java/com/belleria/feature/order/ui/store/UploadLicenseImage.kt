/*
 * Runs the upload callback with isUploading raised during the call, then stores the URL and shows
 * a prompt.
 */
package com.belleria.feature.order.ui.store

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.belleria.core.ui.components.NcWeakPrompt

/**
 * 上传选中的执照图片，并把结果同步到当前页面表单。
 */
internal suspend fun uploadLicenseImage(
    onUploadLicense: suspend (Uri) -> String?,
    uri: Uri,
    isUploading: MutableState<Boolean>,
    openAccountLicenceUrl: MutableState<String>,
) {
    isUploading.value = true
    val url = onUploadLicense(uri)
    // A null result becomes an empty string, which the blank check below reports as a failure.
    openAccountLicenceUrl.value = url.orEmpty()
    isUploading.value = false

    if (openAccountLicenceUrl.value.isBlank()) {
        NcWeakPrompt.show("上传失败，请重试")
    } else {
        NcWeakPrompt.show("上传成功")
    }
}
