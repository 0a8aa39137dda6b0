/*
 * Company invoice details read from JSON. Each field is an optional string that defaults to null.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class InvoiceCompanyInfoDto(
    @Json(name = "taxNo") val taxNo: String? = null,
    @Json(name = "address") val address: String? = null,
    @Json(name = "phone") val phone: String? = null,
    @Json(name = "bank") val bank: String? = null,
    @Json(name = "bankNo") val bankNo: String? = null
)
