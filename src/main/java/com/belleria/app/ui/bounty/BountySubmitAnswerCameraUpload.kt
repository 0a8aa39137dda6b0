/*
 * Converts a photo file path to a content URI, uploads it through the caller's callback, and
 * appends any non-null result URL to the view model's images, with a prompt before and after.
 */
package com.belleria.app.ui.bounty

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.belleria.core.ui.components.NcWeakPrompt
import java.io.File

/**
 * 拍照结果处理：上传图片并添加到列表
 *
 * 使用 FileProvider 获取 content:// URI，再调用 onUploadImage 回调。
 */
suspend fun uploadCameraImage(
    imagePath: String,
    context: Context,
    onUploadImage: (suspend (Uri) -> String?),
    viewModel: BountySubmitAnswerViewModel
) {
    NcWeakPrompt.show("正在上传图片...")

    // FileProvider 将 File 转为 content:// URI
    val file = File(imagePath)
    // getUriForFile throws IllegalArgumentException if the file lies outside the paths set up for
    // this authority.
    val uri = FileProvider.getUriForFile(
        context,
        "${context.packageName}.fileprovider",
        file
    )

    val imageUrl = onUploadImage(uri)
    // Null is the only failure signal, and then the list is left unchanged.
    if (imageUrl != null) {
        viewModel.addImage(imageUrl)
        NcWeakPrompt.show("上传成功")
    } else {
        NcWeakPrompt.show("图片上传失败，请重试")
    }
}
