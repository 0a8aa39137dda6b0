/*
 * Turns the data behind each checkout entry point (a goods detail screen, a bargain selection, an
 * existing order, chosen lines of an order, or selected cart lines) into an OrderDraft holding a
 * list of OrderProductDraft entries. Each builder tags its draft with its own source string and
 * fills prices from nullable or string fields, falling back to 0.0 when nothing parses. All but
 * the cart builder read the shop id from app storage through currentShopId, while the cart builder
 * receives it as an argument. Every product draft gets a discount of 1.0.
 */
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
 * Reads the stored shop id, and a missing or non-numeric value falls back to 16, so callers always
 * get an Int.
 */
private fun currentShopId(): Int = AppGraph.appStorage.getString(AppStorageKeys.SHOP_ID)?.toIntOrNull() ?: 16

/**
 * Returns null when the screen has no item or the item has no SKUs. Quantity defaults to 1 and is
 * clamped to at least 1, so 0 or -3 both become 1.
 */
fun buildGoodsOrderDraft(uiState: GoodsDetailUiState, quantity: Int? = null): OrderDraft? {
    val item = uiState.item ?: return null
    // Prefers the SKU matching currentSkuId and otherwise uses the item's first SKU.
    val sku = item.skus.firstOrNull { it.id == uiState.currentSkuId } ?: item.skus.firstOrNull() ?: return null
    val count = quantity ?: 1
    // Example: the pairs (Color, Red) and (Size, M) give "Color:Red,Size:M".
    val specification = sku.specValuePairs.joinToString(",") { "${it.attrName}:${it.attrValueName}" }
    // SKU-level prices are tried before item-level ones, each in the order activity, ladder, then
    // parsed list price. So a SKU price of "abc" with no SKU activity or ladder price falls
    // through to the item's fields. Both price and refPrice get this one value.
    val orderPrice = sku.activityPrice ?: sku.ladderPrice ?: sku.price.toDoubleOrNull() ?: item.activityPrice ?: item.ladderPrice ?: item.price.toDoubleOrNull() ?: 0.0
    // freightType is 2 only when activityType is exactly "selfPickup" and 1 otherwise.
    val productDraft = OrderProductDraft(
        vendorMemberId = item.memberId,
        vendorRoleId = item.memberRoleId,
        vendorMemberName = item.storeName ?: item.shopName,
        productId = item.id,
        skuId = sku.id,
        name = item.name,
        brand = item.brandName,
        unit = "件",
        logo = sku.imageUrl ?: item.mainPic ?: item.imageUrl,
        price = orderPrice,
        refPrice = orderPrice,
        quantity = count.coerceAtLeast(1),
        freightType = if (uiState.activityType == "selfPickup") 2 else 1,
        priceType = item.priceType,
        category = item.customerCategoryName,
        spec = specification,
        storeId = item.storeId,
        crossBorder = item.isCrossBorder,
        taxRate = item.taxRate,
        discount = 1.0,
        afterSalesServices = item.serviceTags.map { it.name },
    )
    // The address id is turned into a string and stays null when no delivery address is chosen.
    return OrderDraft(
        source = "goods",
        shopId = currentShopId(),
        shopName = item.shopName ?: item.storeName,
        activityType = uiState.activityType,
        fromMemberId = uiState.fromMemberId,
        fromContentId = uiState.fromContentId,
        addressId = uiState.deliveryAddress?.id?.toString(),
        products = listOf(productDraft),
    )
}

/**
 * Always builds a single-unit draft with freightType 1 and promotionType 11. A name or image
 * supplied by the bargain wins over the goods values.
 */
fun buildBargainOrderDraft(goods: GoodsItem, selectedSku: SkuItem, bargain: PendingBargainSelection, addressId: String?): OrderDraft {
    val specification = selectedSku.specValuePairs.joinToString(",") { "${it.attrName}:${it.attrValueName}" }
    // price takes the pre-bargain price, trying the bargain's original price, then the SKU
    // original price, then the parsed SKU and goods prices. refPrice below carries the bargain
    // price instead and defaults to 0.01 when it is absent.
    val requestOrderPrice = bargain.originalPrice ?: selectedSku.originalPrice ?: selectedSku.price.toDoubleOrNull() ?: goods.price.toDoubleOrNull() ?: 0.0
    val productDraft = OrderProductDraft(
        vendorMemberId = goods.memberId,
        vendorRoleId = goods.memberRoleId,
        vendorMemberName = goods.storeName ?: goods.shopName,
        productId = goods.id,
        skuId = selectedSku.id,
        name = bargain.productName ?: goods.name,
        brand = goods.brandName,
        unit = "件",
        logo = bargain.imageUrl ?: selectedSku.imageUrl ?: goods.mainPic ?: goods.imageUrl,
        price = requestOrderPrice,
        refPrice = bargain.bargainPrice ?: 0.01,
        quantity = 1,
        freightType = 1,
        priceType = goods.priceType,
        category = goods.customerCategoryName,
        spec = specification,
        storeId = goods.storeId,
        crossBorder = goods.isCrossBorder,
        taxRate = goods.taxRate,
        discount = 1.0,
        afterSalesServices = goods.serviceTags.map { it.name },
        promotionType = 11,
    )
    // Unlike the goods builder, no activity type or referral ids are passed on.
    return OrderDraft(
        source = "bargain",
        shopId = currentShopId(),
        shopName = goods.shopName ?: goods.storeName,
        addressId = addressId,
        products = listOf(productDraft),
    )
}

/**
 * Builds one product draft per line of an existing order. Vendor, vendor name and store come from
 * the order rather than from the line.
 */
fun buildOrderDraftFromOrderDetail(detail: OrderDetailGatewayItem): OrderDraft {
    return OrderDraft(
        source = "order_list_pay",
        shopId = currentShopId(),
        shopName = detail.storeName,
        products = detail.products.map {
            // Both price and refPrice parse the line's refPrice, so a null or unparsable value
            // gives 0.0. Quantity defaults to 1 when it doesn't parse, and freightType defaults to
            // 1 when deliveryType is null.
            OrderProductDraft(
                vendorMemberId = detail.vendorMemberId,
                vendorMemberName = detail.storeName,
                productId = it.productId,
                skuId = it.skuId,
                name = it.name.orEmpty(),
                unit = it.unit,
                logo = it.logo,
                price = it.refPrice?.toDoubleOrNull() ?: 0.0,
                refPrice = it.refPrice?.toDoubleOrNull() ?: 0.0,
                quantity = it.quantity?.toIntOrNull() ?: 1,
                freightType = it.deliveryType ?: 1,
                priceType = it.priceType,
                category = it.category,
                spec = it.spec,
                storeId = detail.storeId,
                discount = 1.0,
            )
        },
    )
}

/**
 * Works like buildOrderDraftFromOrderDetail but over a list the caller chooses, so an empty list
 * yields a draft with no products.
 */
fun buildOrderDraftFromOrderProducts(detail: OrderDetailGatewayItem, products: List<OrderProductItem>): OrderDraft {
    return OrderDraft(
        source = "order_detail_buy_again",
        shopId = currentShopId(),
        shopName = detail.storeName,
        products = products.map {
            // Price and quantity are parsed from strings, giving 0.0 and 1 on failure, while
            // deliveryType is passed through unchanged.
            OrderProductDraft(
                vendorMemberId = detail.vendorMemberId,
                vendorMemberName = detail.storeName,
                productId = it.productId,
                skuId = it.skuId,
                name = it.productName,
                unit = "件",
                logo = it.skuPic,
                price = it.price.toDoubleOrNull() ?: 0.0,
                refPrice = it.price.toDoubleOrNull() ?: 0.0,
                quantity = it.quantity.toIntOrNull() ?: 1,
                freightType = it.deliveryType,
                priceType = it.priceType,
                category = it.category,
                spec = it.spec,
                storeId = detail.storeId,
                discount = 1.0,
            )
        },
    )
}

/**
 * Flattens the selected groups, in order, into one product list. A group itself is only used for
 * the draft's shop name, taken from the first group's storeName or else its memberName, so an
 * empty selection gives a null shop name and no products. Each commodity uses its actualSkuId and
 * uses its own price for both price and refPrice, with freightType fixed at 1.
 */
fun buildOrderDraftFromCartSelection(shopId: Int, selectedGroups: List<Pair<CartShopGroup, List<CartCommodityItem>>>): OrderDraft {
    return OrderDraft(
        source = "cart",
        shopId = shopId,
        shopName = selectedGroups.firstOrNull()?.first?.storeName ?: selectedGroups.firstOrNull()?.first?.memberName,
        products = selectedGroups.flatMap { (_, commodities) ->
            commodities.map { commodity ->
                OrderProductDraft(
                    vendorMemberId = commodity.memberId,
                    vendorRoleId = commodity.memberRoleId,
                    vendorMemberName = commodity.storeName ?: commodity.memberName,
                    productId = commodity.productId,
                    skuId = commodity.actualSkuId,
                    name = commodity.name,
                    unit = "件",
                    logo = commodity.imageUrl,
                    price = commodity.price,
                    refPrice = commodity.price,
                    quantity = commodity.quantity,
                    freightType = 1,
                    priceType = commodity.priceType,
                    category = commodity.categoryName,
                    spec = commodity.spec,
                    storeId = commodity.storeId,
                    crossBorder = commodity.crossBorder,
                    taxRate = commodity.taxRate,
                    discount = 1.0,
                    sendCycle = commodity.sendCycle,
                )
            }
        },
    )
}
