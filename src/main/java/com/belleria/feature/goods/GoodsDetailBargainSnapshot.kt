/*
 * Reads bargain statistics, up to three bullet-screen avatars and the latest bargain session from
 * the bargain repository. It then writes them, along with the item's activity id and one-cent
 * flag, into a single copy of the detail UI state.
 */
package com.belleria.feature.goods

import com.belleria.core.common.model.GoodsItem

/**
 * 刷新详情态中的砍价字段：砍价入口、统计人数、弹幕头像与最新砍价会话。
 * 各项请求失败时按空值处理。
 */
internal suspend fun GoodsDetailViewModel.loadBargainSnapshot(
    item: GoodsItem,
    skuIdForBargain: String?
) {
    val gid = item.id.takeIf { it.isNotBlank() }
    val activityId = item.bargainActivityId
    // A non-blank SKU passed in takes priority. Otherwise the SKU currently selected in state is
    // used, which may itself be null.
    val skuRaw = skuIdForBargain?.takeIf { it.isNotBlank() } ?: _uiState.value.currentSkuId
    val skuId = skuRaw
    val stats = gid?.let { runCatching { bargainRepository?.getBargainStatistics(it) }.getOrNull() }
    // A missing repository or a failed statistics call both count as having no bargain entry.
    val has = stats != null
    // A blank goods id, a null repository or a failed call all give an empty list rather than
    // null.
    val avatars = gid?.let { runCatching { bargainRepository?.getBargainBulletAvatars(it, 3) }.getOrNull() } ?: emptyList()
    // The session lookup needs both a non-blank activity id and a non-blank SKU; for example, a
    // blank activity id skips the call.
    val session = if (!activityId.isNullOrBlank() && !skuId.isNullOrBlank()) {
        runCatching { bargainRepository?.getLatestSession(activityId, skuId) }.getOrNull()
    } else {
        null
    }
    // State is read again after the suspending calls, so fields not set here keep any changes made
    // meanwhile.
    val s = _uiState.value
    _uiState.value = s.copy(
        // 有活动 id 或存在砍价入口时才记录商品 id
        bargainProductId = if (!activityId.isNullOrBlank() || has) gid else null,
        bargainActivityId = activityId,
        bargainCurrentUsers = stats?.currentBargainUsers ?: item.bargainCurrentUsers ?: 0,
        isOneCentPurchase = item.isOneCentPurchase,
        bargainAvatarUrls = avatars,
        bargainLatestSession = session
    )
}
