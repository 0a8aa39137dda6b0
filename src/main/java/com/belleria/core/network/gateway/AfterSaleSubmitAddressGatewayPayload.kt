/*
 * Groups the return delivery and sender contact details for an after-sale submission; every field
 * is nullable, so any of them may be left unset.
 */
package com.belleria.core.network.gateway

data class AfterSaleSubmitAddressGatewayPayload(
    val deliveryType: Int?,
    val sendId: String?,
    val sendAddress: String?,
    val sendUserName: String?,
    val sendUserTel: String?,
    val sendProvince: String?,
    val sendCity: String?,
    val sendArea: String?,
)
