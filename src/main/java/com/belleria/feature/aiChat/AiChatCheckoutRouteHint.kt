/*
 * Maps route hint strings to checkout routes, with separate life and goods variants.
 */
package com.belleria.feature.aiChat

enum class AiChatCheckoutRouteHint(
    val wireValue: String
) {
    
    LifeConfirm("life_confirm"),
    LifeDetail("life_detail"),

    GoodsConfirm("goods_confirm"),
    GoodsDetailSelectSku("goods_detail_select_sku");

    companion object {
        fun fromWireValue(value: String?): AiChatCheckoutRouteHint? {
            // Trimming first means " life_detail " matches LifeDetail, while null, unknown or
            // differently cased input gives null.
            val normalizedValue = value?.trim()
            return entries.firstOrNull { it.wireValue == normalizedValue }
        }
    }
}
