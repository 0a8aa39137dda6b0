/*
 * Holds a receiver address for editing. The id, street fields, postal code, tel and isDefault
 * default to null. The name, province, city and district codes and names, address, area code and
 * phone must be given.
 */
package com.belleria.core.network.gateway

data class ReceiverAddressEditGatewayPayload(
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
