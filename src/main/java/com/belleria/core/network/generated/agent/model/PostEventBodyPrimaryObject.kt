/*
 * Names the primary object of an event by id and type, both optional.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class PostEventBodyPrimaryObject (
    @Json(name = "objectId")
    val objectId: String? = null,
    @Json(name = "objectType")
    val objectType: String? = null,
)
