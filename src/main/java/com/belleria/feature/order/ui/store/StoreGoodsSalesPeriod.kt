/*
 * Maps the integer salesPeriod codes to named periods, and back, with null for unknown codes.
 */
package com.belleria.feature.order.ui.store

/** 本地生活商品售卖周期（接口 salesPeriod 取值）。 */
internal enum class StoreGoodsSalesPeriod(val value: Int) {
    Unlimited(1),
    Today(2),
    Cyclicality(3),
    Custom(4);

    companion object {
        fun fromValue(value: Int?): StoreGoodsSalesPeriod? = entries.firstOrNull { it.value == value }
    }
}
