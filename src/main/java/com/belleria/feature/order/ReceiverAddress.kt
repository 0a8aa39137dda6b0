/*
 * Receiver address: id, country code, name, address and phone are required; four region levels
 * each pair an optional code with a name; isDefault is a nullable Int.
 */
package com.belleria.feature.order

data class ReceiverAddress(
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
    val isDefault: Int?,
)
