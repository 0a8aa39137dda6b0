/*
 * Moshi-mapped JSON body holding a required, non-null list of notice ID strings.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class PostNoticesPushedRequest(
    @Json(name = "noticeIDs") val noticeIDs: List<String>,
)
