/*
 * Maps trade type strings to entries; lookup trims input and returns null for null or unmatched
 * values.
 */
package com.belleria.feature.aiChat

enum class AiChatCheckoutTradeType(
    val wireValue: String
) {
    
    Life("life"),

    Goods("goods");

    companion object {
        fun fromWireValue(value: String?): AiChatCheckoutTradeType? {
            val normalizedValue = value?.trim()
            return entries.firstOrNull { it.wireValue == normalizedValue }
        }
    }
}
