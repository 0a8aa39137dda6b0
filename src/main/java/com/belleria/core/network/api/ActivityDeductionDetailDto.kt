/*
 * Holds one named deduction; the amount is Any? so its JSON type passes through unchanged.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class ActivityDeductionDetailDto(
    @Json(name = "name") val name: String? = null,
    @Json(name = "deductionAmount") val deductionAmount: Any? = null,
)
