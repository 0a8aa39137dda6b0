/*
 * JSON body for creating a text session; memberID is required.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class CreateTextSessionBody(

    @Json(name = "memberID")
    val memberID: String
)
