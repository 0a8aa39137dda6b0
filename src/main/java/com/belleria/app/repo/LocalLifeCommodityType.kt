/*
 * Integer codes for commodity types: product, voucher and food group buying.
 */
package com.belleria.app.repo

object LocalLifeCommodityType {
    const val PRODUCT = 1
    const val VOUCHER = 2
    const val FOOD_GROUP_BUYING = 3
}
