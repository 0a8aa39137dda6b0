package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/** 当前页面的信息。 */
data class PostSnapshotBodyPage(
    @Json(name = "pageType") val pageType: String,
    @Json(name = "route") val route: String? = null,
    @Json(name = "title") val title: String? = null,
)
