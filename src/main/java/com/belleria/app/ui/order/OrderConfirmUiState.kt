/*
 * Holds one immutable snapshot of the order confirmation screen: progress and failure flags, the
 * receiver address and its candidates, vendor groups of products, price-trial results, coupon and
 * points choices, money amounts kept as strings, and the goods' SKU selection data.
 */
package com.belleria.app.ui.order

import com.belleria.core.common.model.SkuItem
import com.belleria.core.network.api.CouponItemDto
import com.belleria.core.network.api.PriceTrialData
import com.belleria.core.network.api.ReceiverAddressData
import com.belleria.core.ui.components.sku.SkuGroupItem

/**
 * Defaults describe a state still loading with nothing chosen; nullable counts and ids keep "not
 * yet known" apart from zero.
 */
data class OrderConfirmUiState(
    val loading: Boolean = true,
    val submitting: Boolean = false,
    val isPriceTrialLoading: Boolean = false,
    val priceTrialFailed: Boolean = false,
    val error: String? = null,
    val address: ReceiverAddressData? = null,
    val addressCandidates: List<ReceiverAddressData> = emptyList(),
    val vendors: List<OrderConfirmVendorUi> = emptyList(),
    val priceTrial: PriceTrialData? = null,
    val couponList: List<CouponItemDto> = emptyList(),
    val selectedCouponId: Long? = null,
    val useJiaozi: Boolean = false,
    val accountJiaoziBalance: Int? = null,
    val availablePoints: Int? = null,
    val availablePointAmount: String = "0.00",
    val usedPoints: Int? = null,
    val pointDeductionAmount: String = "0.00",
    val finalAmount: String = "0.00",
    val originalAmount: String = "0.00",
    val totalDeductionAmount: String = "0.00",
    val activityDeductionAmount: String = "0.00",
    val couponDeductionAmount: String = "0.00",
    val taxation: String = "0.00",
    val activityType: String? = null,
    val source: String = "goods",
    val goodsSkuGroups: List<SkuGroupItem> = emptyList(),
    val goodsSelectedSpecMap: Map<String, Long> = emptyMap(),
    val goodsAllSkus: List<SkuItem> = emptyList(),
    val goodsDisplayName: String = "",
    val goodsStockStatus: Int = 1
) {
    /**
     * Recomputed on every read by joining each vendor's products in vendor order, so it is empty
     * when vendors is empty and takes no part in equals or copy.
     */
    val products: List<OrderConfirmProductUi>
        get() = vendors.flatMap { it.products }
}
