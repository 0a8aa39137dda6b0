package com.belleria.feature.goods.ui.detail

import androidx.compose.runtime.MutableState
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.goods.GoodsDetailViewModel

/**
 * 生成分享图片。
 *
 * 逻辑：
 * 1. 如果已有缓存图片（[shareImageUrl] 非空），直接显示分享海报弹窗。
 * 2. 没有缓存图片时，先显示"生成中"状态，调用 ViewModel 生成接口。
 * 3. 生成成功：缓存图片 URL，隐藏气泡，显示分享海报弹窗。
 * 4. 生成失败：弱提示展示 ViewModel 给出的原因（无原因时显示默认文案）。
 *
 * @param viewModel 商品详情 ViewModel（用于调用生成接口）
 * @param shareImageUrl 分享图片 URL 状态容器（可变）
 * @param shareActionLoading 分享操作加载中状态容器（可变）
 * @param showSharePopup 分享气泡显示状态容器（可变）
 * @param showSharePosterDialog 分享海报弹窗显示状态容器（可变）
 */
suspend fun generateShareImage(
    viewModel: GoodsDetailViewModel?,
    shareImageUrl: MutableState<String?>,
    shareActionLoading: MutableState<Boolean>,
    showSharePopup: MutableState<Boolean>,
    showSharePosterDialog: MutableState<Boolean>,
) {
    // A non-blank cached URL skips generation entirely; the popup closes and the poster dialog
    // opens straight away.
    if (!shareImageUrl.value.isNullOrBlank()) {
        showSharePopup.value = false
        showSharePosterDialog.value = true
        return
    }

    shareActionLoading.value = true
    // A null viewModel leaves generated null, which ends in the default failure prompt.
    val generated = viewModel?.generateShareImage(buildGoodsSharePageUrl())
    // A blank imageUrl counts as failure; otherwise a timestamp query makes each URL distinct,
    // e.g. "x.png" becomes "x.png?timestamp=<current millis>".
    val imageUrl = generated
        ?.imageUrl
        ?.takeIf { it.isNotBlank() }
        ?.let { "$it?timestamp=${System.currentTimeMillis()}" }
    // Loading is reset before branching, so it clears on both success and failure.
    shareActionLoading.value = false

    if (!imageUrl.isNullOrBlank()) {
        shareImageUrl.value = imageUrl
        showSharePopup.value = false
        showSharePosterDialog.value = true
    } else {
        NcWeakPrompt.show(generated?.errorMessage ?: "生成分享图片失败")
    }
}
