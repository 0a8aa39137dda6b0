package com.belleria.feature.goods.ui.detail

import com.belleria.feature.goods.GoodsDetailViewModel

/**
 * 清除分享图片。
 *
 * 调用 ViewModel 删除已生成的分享图片。
 *
 * @param viewModel 商品详情 ViewModel（用于调用删除接口）
 */
suspend fun clearShareImage(viewModel: GoodsDetailViewModel?) {
    // With a null viewModel this does nothing, and the caller's cached URL is left as it is.
    viewModel?.deleteShareImage()
}
