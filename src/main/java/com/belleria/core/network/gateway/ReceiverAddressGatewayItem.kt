/*
 * Holds one receiver address as read back. Unlike the edit payload, its id is required, every
 * region code and name may be null, and it has no area code.
 */
package com.belleria.core.network.gateway

data class ReceiverAddressGatewayItem(
    val id: String,
    val countryCode: String,
    val receiverName: String,
    val provinceCode: String?,
    val cityCode: String?,
    val districtCode: String?,
    val streetCode: String?,
    val provinceName: String?,
    val cityName: String?,
    val districtName: String?,
    val streetName: String?,
    val address: String,
    val postalCode: String?,
    val phone: String,
    val tel: String?,
    val isDefault: Int?
)
