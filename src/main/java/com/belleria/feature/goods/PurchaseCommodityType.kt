/*
 * Maps purchase kinds to fixed Int codes 1, 3 and 4.
 */
package com.belleria.feature.goods

enum class PurchaseCommodityType(val value: Int) {
    NORMAL(1),
    SECKILL(3),
    EXCHANGE(4)
}
