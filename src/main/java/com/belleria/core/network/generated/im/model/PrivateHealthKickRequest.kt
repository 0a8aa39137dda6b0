/*
 * Moshi model with one required Long targetMemberID, the same shape as PrivateHealthKickBody.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class PrivateHealthKickRequest(
    @Json(name = "targetMemberID")
    val targetMemberID: Long
)
