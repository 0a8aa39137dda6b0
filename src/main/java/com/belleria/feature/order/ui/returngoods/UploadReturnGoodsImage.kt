/*
 * Uploads one image through the supplied suspend uploader, raising the uploading flag only for the
 * call's duration, then appends a usable URL or shows a prompt.
 */
package com.belleria.feature.order.ui.returngoods

import android.net.Uri

import com.belleria.core.ui.components.NcWeakPrompt

internal suspend fun uploadReturnGoodsImage(
    uri: Uri,
    onUploadImage: suspend (Uri) -> String?,
    getImages: () -> List<String>,
    setUploading: (Boolean) -> Unit,
    setImages: (List<String>) -> Unit,
) {
    setUploading(true)
    val url = onUploadImage(uri)
    setUploading(false)
    // A null or blank result counts as failure, so the image list stays unchanged.
    if (url != null && url.isNotBlank()) {
        // The list is read after the upload returns, so the URL is appended to the current list,
        // and duplicates are not filtered.
        setImages(getImages() + url)
    } else {
        NcWeakPrompt.show("上传失败")
    }
}
