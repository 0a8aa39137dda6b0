package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/** 试算请求参数 */
data class PriceTrialReq(
    /** 商品交易信息列表 */
    @Json(name = "productsTradeInfo") val productsTradeInfo: List<TradeInfo>,
    /** 用户选择的优惠券ID列表 */
    @Json(name = "couponClaimIds") val couponClaimIds: List<Long>? = null,
    /** 预计使用的平台币数量 */
    @Json(name = "usePoints") val usePoints: Int? = null,
)
