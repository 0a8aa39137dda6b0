/*
 * Routes taps in the AI chat to product detail or checkout screens. Product cards choose a detail
 * route from sourceType. Checkout previews choose one of four destinations from routeHint. Only
 * the LifeConfirm case first resets the checkout session and writes the preview's data into the
 * shared CommodityOrderContext before navigating.
 */
package com.belleria.app.navigation

import androidx.navigation.NavController

import com.belleria.app.AppGraph
import com.belleria.app.ui.AppRoutes
import com.belleria.app.ui.explore.CommodityOrderContext
import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget
import com.belleria.feature.aiChat.AiChatCheckoutRouteHint

private const val PRODUCT_SOURCE_TYPE_LOCAL_LIFE = 3
private const val PRODUCT_SOURCE_TYPE_SECOND_HAND = 31

fun navigateFromAiChatProductCard(
    navController: NavController,
    goodsId: String,
    sourceType: Int?,
) {
    // sourceType 3 or 31 opens the life commodity detail, while null or any other value opens the
    // goods detail.
    if (sourceType == PRODUCT_SOURCE_TYPE_LOCAL_LIFE || sourceType == PRODUCT_SOURCE_TYPE_SECOND_HAND) {
        navController.navigate(AppRoutes.lifeCommodityDetail(goodsId))
    } else {
        navController.navigate(AppRoutes.goodsDetail(goodsId))
    }
}

fun navigateFromAiChatCheckoutPreview(
    navController: NavController,
    target: AiChatCheckoutPreviewTarget,
) {
    when (target.routeHint) {
        AiChatCheckoutRouteHint.LifeConfirm -> {
            // The context is seeded before navigate is called, because this route string carries
            // no product id, price or quantity of its own.
            seedLifeCommodityOrderContext(target)
            navController.navigate("commodity/order/confirm")
        }
        AiChatCheckoutRouteHint.LifeDetail -> {
            navController.navigate(AppRoutes.lifeCommodityDetail(target.productId))
        }
        AiChatCheckoutRouteHint.GoodsConfirm -> {
            navController.navigate(AppRoutes.orderConfirm(target.productId, target.skuId, target.quantity))
        }
        AiChatCheckoutRouteHint.GoodsDetailSelectSku -> {
            navController.navigate(AppRoutes.goodsDetail(target.productId))
        }
    }
}

/**
 * Clears the checkout session, then overwrites every CommodityOrderContext field listed. Ids fall
 * back in order: tradeProductId "x" with productId "42" gives 42, and if both are unparsable the
 * result is 0L. storeId falls back to tradeMerchantMemberId the same way.
 */
private fun seedLifeCommodityOrderContext(target: AiChatCheckoutPreviewTarget) {
    AppGraph.orderCheckoutSession.clearAll()
    CommodityOrderContext.commodityId = target.productId
    CommodityOrderContext.productName = target.title
    CommodityOrderContext.productImage = target.image.orEmpty()
    CommodityOrderContext.unitPrice = target.price.toPreviewPrice()
    // A preview quantity of 0 or -3 becomes 1.
    CommodityOrderContext.maxQuantity = target.quantity.coerceAtLeast(1)
    CommodityOrderContext.storeName = target.storeName.orEmpty()
    CommodityOrderContext.storeAddress = target.summary.orEmpty()
    CommodityOrderContext.storeLatitude = 0.0
    CommodityOrderContext.storeLongitude = 0.0
    CommodityOrderContext.tradeProductId = target.tradeProductId?.toLongOrNull()
        ?: target.productId.toLongOrNull()
        ?: 0L
    CommodityOrderContext.tradeSkuId = target.tradeSkuId?.toLongOrNull()
        ?: target.skuId?.toLongOrNull()
        ?: 0L
    CommodityOrderContext.tradeMerchantMemberId =
        target.tradeMerchantMemberId?.toLongOrNull() ?: 0L
    val previewStoreId =
        target.storeId?.toLongOrNull() ?: target.tradeMerchantMemberId?.toLongOrNull() ?: 0L
    CommodityOrderContext.storeId = previewStoreId
    CommodityOrderContext.autoCancelRule = target.autoCancelRule ?: 0
    CommodityOrderContext.autoCancelTime = target.autoCancelTime ?: 0
    CommodityOrderContext.verificationRuleText = target.verificationRuleText.orEmpty()
}

/**
 * Parses a display price. " ¥12.50 " is trimmed, loses the yen sign and becomes 12.5, and "12元"
 * gives 12.0. Null, blank or unparsable text such as "free" gives 0.0.
 */
private fun String?.toPreviewPrice(): Double {
    val raw = this?.trim().orEmpty()
    val normalized =
        raw
            .removePrefix("\u00a5")
            .removePrefix("\uFFE5")
            .removeSuffix("元")
            .trim()
    return normalized.toDoubleOrNull() ?: 0.0
}
