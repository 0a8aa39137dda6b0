package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 商品营销详情响应对象
 */
data class ProductMarketingDetailInfoResp(
    /* 商品ID */
    @Json(name = "productId")
    val productId: Long? = null,
    /* SKU ID */
    @Json(name = "skuId")
    val skuId: Long? = null,
    /* 商品单价 */
    @Json(name = "skuPrice")
    val skuPrice: java.math.BigDecimal? = null,
    /* 商品促销价 */
    @Json(name = "skuMarketingPrice")
    val skuMarketingPrice: java.math.BigDecimal? = null,
    /* 营销活动列表 */
    @Json(name = "activityInfos")
    val activityInfos: List<ActivityInfo>? = null,
    /* 可用优惠券列表 */
    @Json(name = "availableCoupons")
    val availableCoupons: List<CouponInfo>? = null,
    /* 可领优惠券列表 */
    @Json(name = "canClaimCoupons")
    val canClaimCoupons: List<CouponInfo>? = null,
    /* 商品砍价统计信息 */
    @Json(name = "bargainStatistics")
    val bargainStatistics: BargainStatisticsInfo? = null
)
