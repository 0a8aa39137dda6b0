package com.belleria.feature.auth.ui.leader

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.belleria.core.ui.components.NcWeakPrompt

/**
 * Sends the ID card's front image through the supplied upload callback, holding a busy flag only
 * while it suspends.
 */
suspend fun uploadFrontIdCard(
    onUploadIdCard: suspend (Uri) -> String?,
    uri: Uri,
    uploadingFront: MutableState<Boolean>,
    frontUrl: MutableState<String>
) {
    uploadingFront.value = true
    val url = onUploadIdCard(uri)
    uploadingFront.value = false
    // A null or blank URL counts as failure, and frontUrl keeps its earlier value.
    if (!url.isNullOrBlank()) {
        frontUrl.value = url
    } else {
        NcWeakPrompt.show("身份证头像面上传失败")
    }
}
