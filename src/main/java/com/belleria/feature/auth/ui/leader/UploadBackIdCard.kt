/*
 * Sends the ID card's back image through the supplied upload callback, holding a busy flag only
 * while it suspends.
 */
package com.belleria.feature.auth.ui.leader

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.belleria.core.ui.components.NcWeakPrompt

suspend fun uploadBackIdCard(
    onUploadIdCard: suspend (Uri) -> String?,
    uri: Uri,
    uploadingBack: MutableState<Boolean>,
    backUrl: MutableState<String>
) {
    uploadingBack.value = true
    val url = onUploadIdCard(uri)
    uploadingBack.value = false
    // A null or blank URL counts as failure, and backUrl keeps its earlier value.
    if (!url.isNullOrBlank()) {
        backUrl.value = url
    } else {
        NcWeakPrompt.show("身份证国徽面上传失败")
    }
}
