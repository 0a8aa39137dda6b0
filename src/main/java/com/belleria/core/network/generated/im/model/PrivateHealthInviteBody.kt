/*
 * Moshi model carrying a required, non-null list of Long invitee member IDs.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class PrivateHealthInviteBody(
    @Json(name = "inviteeMemberIDs")
    val inviteeMemberIDs: List<Long>
)
