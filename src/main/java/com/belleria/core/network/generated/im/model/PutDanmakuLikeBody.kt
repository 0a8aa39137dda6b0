package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * 点赞请求体
 *
 * @param liked 是否点赞，true-点赞，false-取消点赞
 */

data class PutDanmakuLikeBody(
    /* 是否点赞，true-点赞，false-取消点赞 */
    @Json(name = "liked") val liked: Boolean
)
