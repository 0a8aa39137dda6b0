/*
 * Both fields are non-null and have no default, so the JSON must supply telCode and phone.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class PhoneLoginSmsCode(
    @Json(name = "telCode") val telCode: String,
    @Json(name = "phone") val phone: String,
)
