/*
 * Request body of phone numbers, where phones defaults to null when not set.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class GetMemberInfoByPhonesRequest(
    @Json(name = "phones")
    val phones: List<String>? = null,
)
