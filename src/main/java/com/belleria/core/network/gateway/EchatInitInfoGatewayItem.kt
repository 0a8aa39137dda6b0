/*
 * Immutable data class: companyId and platformSign are required, while metaData may be null.
 */
package com.belleria.core.network.gateway

data class EchatInitInfoGatewayItem(
    val companyId: String,
    val platformSign: String,
    val metaData: String?,
)
