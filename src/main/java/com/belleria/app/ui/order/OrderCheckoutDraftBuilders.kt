package com.belleria.app.ui.order

import com.belleria.app.AppGraph
import com.belleria.app.order.OrderDraft
import com.belleria.app.order.OrderProductDraft
import com.belleria.app.order.PendingBargainSelection
import com.belleria.app.repo.OrderProductItem
import com.belleria.core.common.model.GoodsItem
import com.belleria.core.common.model.SkuItem
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.network.gateway.OrderDetailGatewayItem
import com.belleria.feature.goods.GoodsDetailUiState
import com.belleria.feature.order.CartCommodityItem
import com.belleria.feature.order.CartShopGroup

/**
 * A stored shop id that is absent or non-numeric falls back to 16.
 */
private fun currentShopId(): Int = AppGraph.appStorage.getString(AppStorageKeys.SHOP_ID)?.toIntOrNull() ?: 16

fun buildGoodsOrderDraft(uiState: GoodsDetailUiState, quantity: Int? = null): OrderDraft? {
    val item = uiState.item ?: return null
    // An unmatched currentSkuId falls back to the first SKU; an item with no SKUs yields no draft,
    // so callers must handle null.
    val sku = item.skus.firstOrNull { it.id == uiState.currentSkuId } ?: item.skus.firstOrNull() ?: return null
    // A null quantity means 1; zero or negative counts are raised to 1 by coerceAtLeast below.
    val count = quantity ?: 1
    // Spec pairs become "name:value" joined by commas, e.g. "Color:Red,Size:M"; no pairs give an
    // empty string.
    val specification = sku.specValuePairs.joinToString(",") { "${it.attrName}:${it.attrValueName}" }
    // Price precedence is SKU activity, SKU ladder, SKU list price, then the same chain on the
    // item, else 0.0. A list price that does not parse is skipped, e.g. sku.price "abc" with
    // item.activityPrice 9.9 gives 9.9.
    val orderPrice = sku.activityPrice ?: sku.ladderPrice ?: sku.price.toDoubleOrNull() ?: item.activityPrice ?: item.ladderPrice ?: item.price.toDoubleOrNull() ?: 0.0
    val productDraft = OrderProductDraft(
        productSellerId = item.memberId,
        vendorRoleId = item.memberRoleId,
        productSellerName = item.storeName ?: item.shopName,
        productId = item.id,
        skuId = sku.id,
        productName = item.name,
        productBrandName = item.brandName,
        measurementUnit = "件",
        skuPic = sku.imageUrl ?: item.mainPic ?: item.imageUrl,
        price = orderPrice,
        sellPrice = orderPrice,
        sellCount = count.coerceAtLeast(1),
        freightType = if (uiState.activityType == "selfPickup") 2 else 1,
        priceType = item.priceType,
        customerCategoryName = item.customerCategoryName,
        specification = specification,
        storeId = item.storeId,
        crossBorder = item.isCrossBorder,
        taxRate = item.taxRate,
        discount = 1.0,
        serviceNorm = item.serviceTags.map { it.name },
    )
    // The order's shopName prefers shopName over storeName, the reverse of productSellerName on
    // the product.
    return OrderDraft(
        scene = "goods",
        shopId = currentShopId(),
        shopName = item.shopName ?: item.storeName,
        activityType = uiState.activityType,
        fromMemberId = uiState.fromMemberId,
        fromContentId = uiState.fromContentId,
        receiverAddressId = uiState.deliveryAddress?.id?.toString(),
        products = listOf(productDraft),
    )
}

fun buildBargainOrderDraft(goods: GoodsItem, selectedSku: SkuItem, bargain: PendingBargainSelection, addressId: String?): OrderDraft {
    val specification = selectedSku.specValuePairs.joinToString(",") { "${it.attrName}:${it.attrValueName}" }
    val requestOrderPrice = bargain.originalPrice ?: selectedSku.originalPrice ?: selectedSku.price.toDoubleOrNull() ?: goods.price.toDoubleOrNull() ?: 0.0
    // price keeps the pre-bargain amount while sellPrice takes the bargained one, falling back to
    // 0.01 when none is set; the count is always 1.
    val productDraft = OrderProductDraft(
        productSellerId = goods.memberId,
        vendorRoleId = goods.memberRoleId,
        productSellerName = goods.storeName ?: goods.shopName,
        productId = goods.id,
        skuId = selectedSku.id,
        productName = bargain.productName ?: goods.name,
        productBrandName = goods.brandName,
        measurementUnit = "件",
        skuPic = bargain.imageUrl ?: selectedSku.imageUrl ?: goods.mainPic ?: goods.imageUrl,
        price = requestOrderPrice,
        sellPrice = bargain.bargainPrice ?: 0.01,
        sellCount = 1,
        freightType = 1,
        priceType = goods.priceType,
        customerCategoryName = goods.customerCategoryName,
        specification = specification,
        storeId = goods.storeId,
        crossBorder = goods.isCrossBorder,
        taxRate = goods.taxRate,
        discount = 1.0,
        serviceNorm = goods.serviceTags.map { it.name },
        disPurchase = 11,
    )
    return OrderDraft(
        scene = "bargain",
        shopId = currentShopId(),
        shopName = goods.shopName ?: goods.storeName,
        receiverAddressId = addressId,
        products = listOf(productDraft),
    )
}

/**
 * Every product is attributed to the order's vendor and store; price and sellPrice both come from
 * refPrice.
 */
fun buildOrderDraftFromOrderDetail(detail: OrderDetailGatewayItem): OrderDraft {
    return OrderDraft(
        scene = "order_list_pay",
        shopId = currentShopId(),
        shopName = detail.storeName,
        products = detail.products.map {
            // A null or non-numeric quantity counts as 1, an unparsable refPrice as 0.0.
            OrderProductDraft(
                productSellerId = detail.vendorMemberId,
                productSellerName = detail.storeName,
                productId = it.productId,
                skuId = it.skuId,
                productName = it.name.orEmpty(),
                measurementUnit = it.unit,
                skuPic = it.logo,
                price = it.refPrice?.toDoubleOrNull() ?: 0.0,
                sellPrice = it.refPrice?.toDoubleOrNull() ?: 0.0,
                sellCount = it.quantity?.toIntOrNull() ?: 1,
                freightType = it.deliveryType ?: 1,
                priceType = it.priceType,
                customerCategoryName = it.category,
                specification = it.spec,
                storeId = detail.storeId,
                discount = 1.0,
            )
        },
    )
}

/**
 * Only the passed products are used, not detail.products; seller and store still come from detail.
 */
fun buildOrderDraftFromOrderProducts(detail: OrderDetailGatewayItem, products: List<OrderProductItem>): OrderDraft {
    return OrderDraft(
        scene = "order_detail_buy_again",
        shopId = currentShopId(),
        shopName = detail.storeName,
        products = products.map {
            OrderProductDraft(
                productSellerId = detail.vendorMemberId,
                productSellerName = detail.storeName,
                productId = it.productId,
                skuId = it.skuId,
                productName = it.productName,
                measurementUnit = "件",
                skuPic = it.skuPic,
                price = it.price.toDoubleOrNull() ?: 0.0,
                sellPrice = it.price.toDoubleOrNull() ?: 0.0,
                sellCount = it.quantity.toIntOrNull() ?: 1,
                freightType = it.deliveryType,
                priceType = it.priceType,
                customerCategoryName = it.category,
                specification = it.spec,
                storeId = detail.storeId,
                discount = 1.0,
            )
        },
    )
}

/**
 * shopId comes from the caller, not storage. The shop name is taken from the first group only, so
 * an empty selection gives a null name and no products.
 */
fun buildOrderDraftFromCartSelection(shopId: Int, selectedGroups: List<Pair<CartShopGroup, List<CartCommodityItem>>>): OrderDraft {
    return OrderDraft(
        scene = "cart",
        shopId = shopId,
        shopName = selectedGroups.firstOrNull()?.first?.storeName ?: selectedGroups.firstOrNull()?.first?.memberName,
        products = selectedGroups.flatMap { (_, commodities) ->
            commodities.map { commodity ->
                OrderProductDraft(
                    productSellerId = commodity.memberId,
                    vendorRoleId = commodity.memberRoleId,
                    productSellerName = commodity.storeName ?: commodity.memberName,
                    productId = commodity.productId,
                    skuId = commodity.actualSkuId,
                    productName = commodity.name,
                    measurementUnit = "件",
                    skuPic = commodity.imageUrl,
                    price = commodity.price,
                    sellPrice = commodity.price,
                    sellCount = commodity.quantity,
                    freightType = 1,
                    priceType = commodity.priceType,
                    customerCategoryName = commodity.categoryName,
                    specification = commodity.spec,
                    storeId = commodity.storeId,
                    crossBorder = commodity.crossBorder,
                    freightManagementType = commodity.freightType,
                    taxRate = commodity.taxRate,
                    discount = 1.0,
                    sendCycle = commodity.sendCycle,
                )
            }
        },
    )
}
