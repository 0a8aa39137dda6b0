/*
 * Moshi-mapped JSON body holding a required list of client message ID strings.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class PostDanmakuReactionSummariesRequest(
    @Json(name = "clientMsgIDs") val clientMsgIDs: List<String>,
)
