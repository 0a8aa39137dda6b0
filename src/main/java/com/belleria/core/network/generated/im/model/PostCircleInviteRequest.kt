/*
 * Moshi JSON body carrying a required list of numeric invitee member IDs.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class PostCircleInviteRequest(
    @Json(name = "inviteeMemberIDs")
    val inviteeMemberIDs: List<Long>
)
