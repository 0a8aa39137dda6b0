/*
 * Holds a logistics route point's number and name; both may be omitted and default to null.
 */
package com.belleria.core.network.gateway

data class LogisticsRoutePointGatewayItem (
    val number: String? = null,
    val name: String? = null
)
