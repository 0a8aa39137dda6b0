/*
 * A response holding a base64 image, a file URL and an invite code. Each may be absent and
 * defaults to null.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class ShareCommodityResp(
    @Json(name = "base64Image") val base64Image: String? = null,
    @Json(name = "fileUrl") val fileUrl: String? = null,
    @Json(name = "inviteCode") val inviteCode: String? = null
)
