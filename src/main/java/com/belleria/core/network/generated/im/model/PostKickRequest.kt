/*
 * Moshi-mapped JSON body holding one required numeric (Long) target member ID.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class PostKickRequest(
    @Json(name = "targetMemberID") val targetMemberID: Long,
)
