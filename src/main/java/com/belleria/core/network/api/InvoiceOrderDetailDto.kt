package com.belleria.core.network.api

import com.squareup.moshi.Json

/** 票据通讯（开票详情） */
data class InvoiceOrderDetailDto(
    @Json(name = "orderId") val orderId: Any? = null,
    @Json(name = "orderNo") val orderNo: String? = null,
    @Json(name = "invoiceStatus") val invoiceStatus: Int? = null,
    @Json(name = "invoiceType") val invoiceType: Int? = null,
    @Json(name = "invoiceKind") val invoiceKind: Int? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "phone") val phone: String? = null,
    @Json(name = "email") val email: String? = null,
    @Json(name = "amount") val amount: Any? = null,
    @Json(name = "invoiceAt") val invoiceAt: String? = null,
    @Json(name = "applyAt") val applyAt: String? = null,
    @Json(name = "invoiceUrl") val invoiceUrl: String? = null,
    @Json(name = "companyInfo") val companyInfo: InvoiceCompanyInfoDto? = null,
    @Json(name = "productList") val productList: List<InvoiceProductDto>? = null,
)
