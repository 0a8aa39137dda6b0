/*
 * Moshi-mapped JSON body holding a required list of numeric (Long) invitee member IDs.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class PostInviteRequest(
    @Json(name = "inviteeMemberIDs") val inviteeMemberIDs: List<Long>,
)
