/*
 * Request body to generate a life page for a member on a device.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class PostLifePageGenerateRequest(
    @Json(name = "deviceId") val deviceId: String,

    @Json(name = "insightPack") val insightPack: List<Any>,

    @Json(name = "memberId") val memberId: Long,

)
