/*
 * Holds one insurance product's details. Every field is nullable and defaults to null, so an
 * instance can be built with any subset of fields given.
 */
package com.belleria.feature.lumi.data

data class GoPlayInsuranceProductDto(
    val provider: String? = null,
    val code: String? = null,
    val name: String? = null,
    val price: Long? = null,
    val desc: String? = null,
    val enabled: Boolean? = null,
    val refundAnyTime: Boolean? = null,
    val nonRefundMinutesBeforeStart: Int? = null,
    val refundDesc: String? = null,
)
