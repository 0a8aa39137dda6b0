/*
 * Holds the data drawn on one share poster: the chosen template, author, place, text, time, counts
 * and optional extras. Each field has a default, so callers name only the fields they set, and
 * null marks an extra as absent.
 */
package com.belleria.core.ui.share

data class SharePosterMeta(
    val template: SharePosterTemplate = SharePosterTemplate.SIGNAL,
    val authorName: String = "",
    val authorAvatarUrl: String? = null,
    val poiName: String = "",
    val contentText: String = "",
    val publishTimeText: String = "",
    val likeCount: Int = 0,
    val dislikeCount: Int = 0,
    val commentCount: Int = 0,
    val brandName: String = "云帆空间",
    /** 赏金金额。 */
    val bountyAmountJiaozi: Int? = null,
    /** 赏金：短状态文案。 */
    val bountyStatusText: String? = null,
    val articleTitle: String? = null,
    val lifeViewCount: Int? = null,
    val lifeRecommendedProductsText: String? = null,
    /** Whether the like/dislike/comment stats are shown. */
    val showLifeEngagementStats: Boolean = true,
    val commodityPriceText: String? = null,
    val commodityStoreName: String? = null,
    val probePillLabels: List<String> = emptyList(),
)
