/*
 * String keys naming payment scenes; only ORDER is uppercase.
 */
package com.belleria.feature.order

object PaymentScene {
    const val FLIGHT = "flight"
    const val MEMBER = "member"
    const val COMMODITY = "commodity"
    const val ORDER = "ORDER"
}
