/*
 * Describes the JSON shape of a receiver's delivery address as Moshi reads and writes it. Every
 * property is nullable and defaults to null, so a key that is absent from the payload can leave
 * that property null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * Each region level carries both a code and a display name. The id is typed Any?, so it takes
 * whatever JSON type arrives. Longitude and latitude are Doubles that may be null.
 */
data class ReceiverAddressData(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "countryCode") val countryCode: String? = null,
    @Json(name = "receiverName") val receiverName: String? = null,
    @Json(name = "provinceCode") val provinceCode: String? = null,
    @Json(name = "cityCode") val cityCode: String? = null,
    @Json(name = "districtCode") val districtCode: String? = null,
    @Json(name = "streetCode") val streetCode: String? = null,
    @Json(name = "provinceName") val provinceName: String? = null,
    @Json(name = "cityName") val cityName: String? = null,
    @Json(name = "districtName") val districtName: String? = null,
    @Json(name = "streetName") val streetName: String? = null,
    @Json(name = "address") val address: String? = null,
    @Json(name = "postalCode") val postalCode: String? = null,
    @Json(name = "areaCode") val areaCode: String? = null,
    @Json(name = "phone") val phone: String? = null,
    @Json(name = "tel") val tel: String? = null,
    @Json(name = "isDefault") val isDefault: Int? = null,
    @Json(name = "fullAddress") val fullAddress: String? = null,
    @Json(name = "longitude") val longitude: Double? = null,
    @Json(name = "latitude") val latitude: Double? = null
)
