/*
 * Moshi-mapped JSON body whose only field is a required list of client message ID strings.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class PostDanmakuReactionSummariesBody(
    @Json(name = "clientMsgIDs") val clientMsgIDs: List<String>,
)
