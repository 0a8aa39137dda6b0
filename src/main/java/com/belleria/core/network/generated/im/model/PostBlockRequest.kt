/*
 * Moshi JSON body naming one target member by a required string ID.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class PostBlockRequest(
    @Json(name = "targetMemberID")
    val targetMemberID: String
)
