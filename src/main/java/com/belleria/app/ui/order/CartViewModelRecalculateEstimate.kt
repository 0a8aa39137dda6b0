/*
 * Prices the selected cart items through the repository's price trial and writes the result into
 * the cart UI state. With no estimate, a locally computed summary stands in and coupon and
 * promotion details are cleared. Otherwise each item's hand price is replaced by the estimated
 * unit price for its SKU. Coupon ids from deductions and from selected available coupons are then
 * looked up in one batch, and the summary, coupon details and promotion details are rebuilt from
 * the estimate.
 */
package com.belleria.app.ui.order

import com.belleria.feature.order.ui.cart.ShoppingCartCommodityUi
import com.belleria.feature.order.ui.cart.ShoppingCartCouponDetailUi
import com.belleria.feature.order.ui.cart.ShoppingCartPromotionDetailUi
import com.belleria.feature.order.ui.cart.ShoppingCartShopUi
import com.belleria.feature.order.ui.cart.ShoppingCartSummaryUi
import com.belleria.feature.order.ui.cart.ShoppingCartUiState

internal suspend fun CartViewModel.recalculateEstimate(
    selectedGroups: List<Pair<ShoppingCartShopUi, List<ShoppingCartCommodityUi>>>,
    shops: List<ShoppingCartShopUi>,
) {
    // Ids are sent as numbers when they parse, otherwise as the raw text
    val productList = selectedGroups.flatMap { (_, items) ->
        items.map { item ->
            buildMap<String, Any> {
                put("productId", item.productId.toLongOrNull() ?: item.productId)
                put("skuId", item.actualSkuId.toLongOrNull() ?: item.actualSkuId)
                // The merchant member id is sent only when it parses as a Long; otherwise the key
                // is left out.
                item.upperMemberId?.toLongOrNull()?.let { put("merchantMemberId", it) }
                put("quantity", item.quantity)
            }
        }
    }

    val estimate = orderRepository.priceTrial(productList)
    if (estimate == null) {
        _uiState.value = _uiState.value.copy(
            summary = calculateLocalSummary(shops),
            amountDetailProducts = selectedGroups.toAmountDetailProducts(),
            couponDetails = emptyList(),
            promotionDetails = emptyList()
        )
        // Shops are left unchanged on this path, so items keep their previous hand prices.
        return
    }

    // Keyed by SKU id text so it can match actualSkuId; if two details share a SKU id, the last
    // one wins.
    val skuPriceMap = estimate.deductionProductDetails.orEmpty().associate { detail ->
        val skuId = detail.skuId?.toString() ?: ""
        // A price that is missing or not numeric becomes 0.0; for example "12.50" gives 12.5.
        val unitPrice = detail.finalUnitPrice?.toString()?.toDoubleOrNull() ?: 0.0
        skuId to unitPrice
    }

    // Items with no estimated price for their SKU keep their current hand price.
    val updatedShops = shops.map { shop ->
        shop.copy(items = shop.items.map { item ->
            item.copy(handPrice = skuPriceMap[item.actualSkuId] ?: item.handPrice)
        })
    }

    // Ids are collected as they come from the estimate, whatever their type.
    val couponIds = mutableListOf<Any>()
    estimate.couponDeductionDetails.orEmpty().mapNotNull { it.couponId }.forEach { couponIds += it }
    estimate.availableCoupons.orEmpty().filter { it.selected == true }.mapNotNull { it.couponId }.forEach { couponIds += it }

    // distinct() means a coupon that is both deducted and selected is fetched only once.
    val couponMap = orderRepository.getCouponListByIds(couponIds.distinct()).associateBy {
        it.id?.toString() ?: ""
    }

    // Item counts come from the updated shops, while every amount below comes from the estimate;
    // the constructor arguments are positional, so their order matters.
    val localSummary = calculateLocalSummary(updatedShops)
    _uiState.value = _uiState.value.copy(
        shops = updatedShops,
        summary = ShoppingCartSummaryUi(
            localSummary.allType,
            localSummary.allNumber,
            estimate.originalAmount?.toString()?.toDoubleOrNull() ?: 0.0,
            estimate.finalAmount?.toString()?.toDoubleOrNull() ?: 0.0,
            estimate.totalDeductionAmount?.toString()?.toDoubleOrNull() ?: 0.0,
            estimate.activityDeductionAmount?.toString()?.toDoubleOrNull() ?: 0.0,
            estimate.couponDeductionAmount?.toString()?.toDoubleOrNull() ?: 0.0
        ),
        amountDetailProducts = selectedGroups.toAmountDetailProducts(),
        couponDetails = estimate.couponDeductionDetails.orEmpty().mapNotNull { detail ->
            val couponId = (detail.couponId?.toString() ?: "").ifBlank { return@mapNotNull null }
            // The lookup can miss, and then denomination and minAmount are null.
            val coupon = couponMap[couponId]
            ShoppingCartCouponDetailUi(
                couponId = couponId,
                name = coupon?.name ?: "优惠券",
                deductionAmount = detail.deductionAmount.toDoubleSafe(),
                denomination = coupon?.denomination.toDoubleSafeNullable(),
                minAmount = coupon?.minAmount.toDoubleSafeNullable()
            )
        },
        promotionDetails = estimate.activityDeductionDetails.orEmpty().map { detail ->
            ShoppingCartPromotionDetailUi(
                name = detail.name ?: "平台优惠",
                deductionAmount = detail.deductionAmount.toDoubleSafe()
            )
        }
    )
}
