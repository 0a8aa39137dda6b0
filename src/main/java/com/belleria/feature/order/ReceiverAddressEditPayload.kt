/*
 * Holds one receiver address as immutable values, pairing a code with a name at each region level.
 */
package com.belleria.feature.order

/**
 * Only id, street, postal, tel and isDefault have null defaults.
 */
data class ReceiverAddressEditPayload(
    val id: String? = null,
    val receiverName: String,
    val countryCode: String,
    val provinceCode: String,
    val provinceName: String,
    val cityCode: String,
    val cityName: String,
    val districtCode: String,
    val districtName: String,
    val streetCode: String? = null,
    val streetName: String? = null,
    val address: String,
    val postalCode: String? = null,
    val areaCode: String,
    val phone: String,
    val tel: String? = null,
    val isDefault: Int? = null
)
