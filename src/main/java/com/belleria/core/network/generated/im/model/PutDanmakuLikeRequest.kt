package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * 弹幕点赞请求体
 *
 * @param liked 是否点赞
 */

data class PutDanmakuLikeRequest(
    /* 是否点赞 */
    @Json(name = "liked") val liked: Boolean
)
