/*
 * Holds nullable address parts; without @Json names, any JSON mapping uses the property names as
 * written.
 */
package com.belleria.core.network.api

data class ExtractAddressData(
    val prov: String? = null,
    val city: String? = null,
    val district: String? = null,
    val town: String? = null,
    val addrInfo: String? = null,
    val houseInfo: String? = null,
    val poiInfo: String? = null,
    val tel: String? = null,
    val per: String? = null
)
