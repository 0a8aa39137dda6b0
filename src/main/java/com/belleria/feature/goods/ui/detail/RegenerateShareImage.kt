package com.belleria.feature.goods.ui.detail

import androidx.compose.runtime.MutableState
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.goods.GoodsDetailViewModel

/**
 * 重新生成分享图片。
 *
 * 调用 ViewModel 生成新的分享海报，成功后更新 [shareImageUrl] 缓存；
 * 失败则通过弱提示告知原因，并清空 [shareImageUrl] 缓存。
 *
 * @param viewModel 商品详情 ViewModel（用于调用生成接口）
 * @param shareActionLoading 分享操作加载中状态容器（可变）
 * @param shareImageUrl 分享图片 URL 状态容器（可变）
 */
suspend fun regenerateShareImage(
    viewModel: GoodsDetailViewModel?,
    shareActionLoading: MutableState<Boolean>,
    shareImageUrl: MutableState<String?>,
) {
    // No cache check here: a new image is always requested, and popup and dialog states are left
    // unchanged.
    shareActionLoading.value = true
    val generated = viewModel?.generateShareImage(buildGoodsSharePageUrl())
    val imageUrl = generated
        ?.imageUrl
        ?.takeIf { it.isNotBlank() }
        ?.let { "$it?timestamp=${System.currentTimeMillis()}" }
    shareActionLoading.value = false

    if (!imageUrl.isNullOrBlank()) {
        shareImageUrl.value = imageUrl
    } else {
        NcWeakPrompt.show(generated?.errorMessage ?: "生成分享图片失败")
        // Clearing the cache on failure makes the next generateShareImage call request a fresh
        // image instead of reusing the old one.
        shareImageUrl.value = null
    }
}
