package com.belleria.app.ui.explore

/** 商品アイテム詳細 */
data class CommodityDetailUiModel(
    val id: String,
    val title: String,
    val heroImages: List<String>,
    /** ヒーロー動画 URL；null 可 */
    val heroVideoUrl: String? = null,
    val heroPosterUrl: String? = null,
    val salePrice: Double,
    val originalPrice: Double,
    val stockCount: Int,
    val localLifeSubType: Int = 0,
    val tags: List<String>,
    val validityText: String,
    val businessHours: String,
    val usageRemarkSections: List<CommodityUsageRemarkSection> = emptyList(),
    /** 利用上の注意（HTML）；null 可 */
    val usageNotesHtml: String?,

    val tuanDishGroups: List<CommodityTuanDishGroupUi> = emptyList(),
    val descriptionRemarks: List<String>,
    val descriptionText: String,
    val descriptionImages: List<String>,
    val store: CommodityStoreUiModel,
    val praiseRate: Int,
    val reviews: List<MerchantReviewUiModel>,
    val authorRecommendation: String,
    val tradeProductId: Long,
    val tradeSkuId: Long,
    val tradeMerchantMemberId: Long,
    val storeId: Long,
    val storeName: String,
    val autoCancelRule: Int,
    val autoCancelTime: Int,
    /** その他の商品 */
    val otherProducts: List<MerchantProductUiModel>,
)
