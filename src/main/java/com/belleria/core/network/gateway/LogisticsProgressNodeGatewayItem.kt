/*
 * Holds one tracking step, with every field defaulting to null; its context and ftime back the
 * progress item's latest-node getters.
 */
package com.belleria.core.network.gateway

data class LogisticsProgressNodeGatewayItem(
    val time: String? = null,
    val context: String? = null,
    val ftime: String? = null,
    val areaCode: String? = null,
    val areaName: String? = null,
    val status: String? = null,
    val areaCenter: String? = null,
    val areaPinYin: String? = null,
    val statusCode: String? = null
)
