/*
 * Moshi model with a required list of Long inviteeMemberIDs, the same shape as
 * PrivateHealthInviteBody.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class PrivateHealthInviteRequest(
    @Json(name = "inviteeMemberIDs")
    val inviteeMemberIDs: List<Long>
)
