/*
 * One friend entry whose inGroup flag marks membership; all four fields are required, so a missing
 * key fails decoding.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class BelleRiaAppsServerImInternalServiceGroupsInvitableFriendItem(
    @Json(name = "avatar") val avatar: String,
    @Json(name = "inGroup") val inGroup: Boolean,
    @Json(name = "memberID") val memberID: String,
    @Json(name = "name") val name: String,
)
