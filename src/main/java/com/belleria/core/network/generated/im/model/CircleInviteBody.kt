/*
 * Invite body whose inviteeMemberIDs list is required and has no default.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class CircleInviteBody(

    @Json(name = "inviteeMemberIDs")
    val inviteeMemberIDs: kotlin.collections.List<kotlin.Long>
)
