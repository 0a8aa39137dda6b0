package com.belleria.core.network.api

import com.squareup.moshi.Json

/** 票据通讯（抬头）— [InvoiceMessageDto] */
data class InvoiceMessageDto(
    @Json(name = "id") val id: Any? = null,
    @Json(name = "type") val type: Int? = null,
    @Json(name = "kind") val kind: Int? = null,
    @Json(name = "invoiceTitle") val title: String? = null,
    @Json(name = "taxNo") val taxNo: String? = null,
    @Json(name = "isDefault") val isDefault: Int? = null,
    @Json(name = "bankOfDeposit") val bank: String? = null,
    @Json(name = "account") val account: String? = null,
    @Json(name = "address") val address: String? = null,
    @Json(name = "tel") val phone: String? = null,
)
