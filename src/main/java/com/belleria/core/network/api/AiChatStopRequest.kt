/*
 * Body with a required task id and an untyped, non-null user id.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class AiChatStopRequest(
    @Json(name = "taskId") val taskId: String,
    @Json(name = "userId") val userId: Any,
)
