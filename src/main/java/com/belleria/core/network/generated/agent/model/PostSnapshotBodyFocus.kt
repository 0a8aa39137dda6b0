package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/** 当前可见区域相关的正文对象焦点。 */
data class PostSnapshotBodyFocus(
    @Json(name = "index") val index: Int? = null,
    @Json(name = "objectId") val objectId: String? = null,
    @Json(name = "objectType") val objectType: String? = null,
    @Json(name = "rootCommentId") val rootCommentId: String? = null,
    @Json(name = "visibleRatio") val visibleRatio: Double? = null,
)
