/*
 * Writes the tapped image URL straight into previewImageUrl, with no check for blank or
 * unsupported URLs.
 */
package com.belleria.feature.msg.ui

import androidx.compose.runtime.MutableState

// 点击聊天图片后直接更新大图预览地址。
internal class PreviewImageUrlSetter(
    private val previewImageUrl: MutableState<String?>
) : (String) -> Unit {
    // 被调用时直接回写预览图地址。
    override fun invoke(url: String) {
        previewImageUrl.value = url
    }

}
