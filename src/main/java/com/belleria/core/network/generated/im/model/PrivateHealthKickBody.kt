/*
 * Moshi model carrying one required Long, targetMemberID, with no default.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class PrivateHealthKickBody(
    @Json(name = "targetMemberID")
    val targetMemberID: Long
)
