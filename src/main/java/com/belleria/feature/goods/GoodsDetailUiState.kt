/*
 * Holds the goods detail screen's state as one immutable data class, covering loading and error,
 * the goods item, the spec and SKU selection, prices and coupons, delivery addresses, share
 * source, bargain, seckill and exchange flags, reviews, qualifications and customer service. Every
 * field has a default, so a fresh instance starts with loading true, no item, empty lists and
 * stockStatus 1. New states come from copies with changed fields. The purchase type is not stored:
 * it is worked out from hasExchangeActivity and seckillStatus each time it is read, so it always
 * follows the latest copy.
 */
package com.belleria.feature.goods

import com.belleria.core.common.model.AvailableCouponItem
import com.belleria.core.common.model.GoodsEvaluateItem
import com.belleria.core.common.model.GoodsEvaluateSummary
import com.belleria.core.common.model.GoodsItem
import com.belleria.core.common.model.QualificationItem
import com.belleria.core.network.api.BargainSessionDto
import com.belleria.core.network.api.ReceiverAddressData
import com.belleria.core.ui.components.sku.SkuGroupItem

/** 商品详情页 UI 状态 */
data class GoodsDetailUiState(
    val loading: Boolean = true,
    val item: GoodsItem? = null,
    val error: String? = null,
    /** 当前规格 SKU ID */
    val currentSkuId: String? = null,
    /** 选中的规格 id -> optionId */
    val selectedSpecMap: Map<String, Long> = emptyMap(),
    /** 规格分组 */
    val skuGroups: List<SkuGroupItem> = emptyList(),
    /** 已选规格文案 */
    val selectedSpecText: String = "",
    /** 当前选中 SKU 的图标 URL */
    val selectedSkuImageUrl: String? = null,
    /** 选中 SKU 库存 */
    val selectedSkuStock: Int = 0,
    val cartSubmitting: Boolean = false,
    val buyNowSubmitting: Boolean = false,
    /** 活动类型 */
    val activityType: String? = null,
    val activityPrice: Double? = null,
    val originalPrice: Double? = null,
    val ladderPrice: Double? = null,
    val vipPrice: Double? = null,
    val couponText: String? = null,
    val couponIds: List<Long> = emptyList(),
    /** 可用优惠券列表 */
    val availableCoupons: List<AvailableCouponItem> = emptyList(),
    /** 库存状态 */
    val stockStatus: Int = 1,
    /** 送货地址 */
    val deliveryAddress: ReceiverAddressData? = null,
    /** 送货地址列表 */
    val addressList: List<ReceiverAddressData> = emptyList(),
    /** 分享来源：推荐人会员唯一 ID */
    val fromMemberId: String? = null,
    /** 分享来源：内容 ID */
    val fromContentId: String? = null,
    /** 秒杀状态，为 "active" 时按秒杀商品购买 */
    val seckillStatus: String? = null,
    /** 有兑换活动时按兑换商品购买 */
    val hasExchangeActivity: Boolean = false,
    /** 砍价活动：商品 ID */
    val bargainProductId: String? = null,
    val bargainActivityId: String? = null,
    val bargainCurrentUsers: Int = 0,
    /** 一分抢购 */
    val isOneCentPurchase: Boolean = false,
    /** 砍价参与用户头像 */
    val bargainAvatarUrls: List<String> = emptyList(),
    /** 砍价最新场次 */
    val bargainLatestSession: BargainSessionDto? = null,
    /** 商品评价统计摘要 */
    val evaluateSummary: GoodsEvaluateSummary? = null,
    /** 商品评价列表 */
    val evaluateList: List<GoodsEvaluateItem> = emptyList(),
    /** 详情底部协议/荣誉图列表 */
    val qualifications: List<QualificationItem> = emptyList(),
    /** 在线客服 URL */
    val customerServiceUrl: String? = null,
    /** 客服无有效 URL 时的 toast 内容 */
    val customerServiceToast: String? = null
) {
    /** 兑换活动优先于秒杀，其余按普通商品 */
    val purchaseCommodityType: PurchaseCommodityType
        get() = when {
            // Checked first, so exchange wins when both apply: hasExchangeActivity = true with
            // seckillStatus = "active" still gives EXCHANGE.
            hasExchangeActivity -> PurchaseCommodityType.EXCHANGE
            // Exact, case-sensitive string match, so null, "Active" or "ended" all fall through to
            // NORMAL; only the literal "active" with no exchange activity gives SECKILL.
            seckillStatus == "active" -> PurchaseCommodityType.SECKILL
            else -> PurchaseCommodityType.NORMAL
        }
}
