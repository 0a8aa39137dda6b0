package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/** 商家结构体 */
data class MerchantExtra(
    @Json(name = "openAccountLicenceUrl") val openAccountLicenceUrl: String? = null,
    @Json(name = "needPayProduct") val needPayProduct: Boolean? = null,
    @Json(name = "contactEmail") val contactEmail: String? = null,
)
