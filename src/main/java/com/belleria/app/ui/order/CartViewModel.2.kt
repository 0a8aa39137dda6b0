package com.belleria.app.ui.order

import com.belleria.core.common.model.SkuItem
import com.belleria.core.ui.components.sku.SkuGroupItem
import com.belleria.core.ui.components.sku.SkuOptionItem
import com.belleria.core.ui.components.sku.SkuSelector
import com.belleria.feature.order.ui.cart.ShoppingCartAmountProductUi
import com.belleria.feature.order.ui.cart.ShoppingCartCommodityUi
import com.belleria.feature.order.ui.cart.ShoppingCartShopUi
import com.belleria.feature.order.ui.cart.ShoppingCartSkuGroupUi
import com.belleria.feature.order.ui.cart.ShoppingCartSkuOptionUi

private const val DEFAULT_SHOP_ID = 16

internal fun ShoppingCartCommodityUi.displayPrice(): Double {
    // First non-null wins: hand price, then activity price, then list price.
    return handPrice ?: activityPrice ?: price
}

/**
 * Every product is marked selected regardless of its cart state; shops with no products add
 * nothing.
 */
internal fun List<Pair<ShoppingCartShopUi, List<ShoppingCartCommodityUi>>>.toAmountDetailProducts(): List<ShoppingCartAmountProductUi> {
    return flatMap { (shop, products) ->
        products.map { product ->
            ShoppingCartAmountProductUi(
                shopKey = shop.key,
                productKey = product.key,
                purchaseId = product.purchaseId,
                imageUrl = product.imageUrl,
                productName = product.name,
                quantity = product.quantity,
                isSelected = true
            )
        }
    }
}

/**
 * An option is selected only when selectedMap holds its id under the group's skuKey. Disabled
 * state is checked against every group in this list.
 */
internal fun List<SkuGroupItem>.toEditorGroups(
    allSkus: List<SkuItem>,
    selectedMap: Map<String, Long>
): List<ShoppingCartSkuGroupUi> {
    return map { group ->
        ShoppingCartSkuGroupUi(
            skuKey = group.skuKey,
            title = group.title,
            options = group.items.map { option ->
                ShoppingCartSkuOptionUi(
                    id = option.id,
                    name = option.name,
                    selected = selectedMap[group.skuKey] == option.id,
                    disabled = SkuSelector.isOptionDisabled(
                        groups = this,
                        allSkus = allSkus,
                        selectedMap = selectedMap,
                        group = group,
                        option = option
                    )
                )
            }
        )
    }
}

// Strings are trimmed and stripped of thousands separators before parsing.
internal fun Any?.toDoubleSafe(): Double {
    // Example: " 1,299.5 " gives 1299.5; unparseable strings, null and other types give 0.0.
    return when (this) {
        is Number -> this.toDouble()
        is String -> trim().replace(",", "").toDoubleOrNull() ?: 0.0
        else -> 0.0
    }
}

/**
 * Returns null instead of 0.0, so a missing value stays distinct from zero.
 */
internal fun Any?.toDoubleSafeNullable(): Double? {
    return when (this) {
        null -> null
        is Number -> this.toDouble()
        is String -> trim().replace(",", "").toDoubleOrNull()
        else -> null
    }
}
