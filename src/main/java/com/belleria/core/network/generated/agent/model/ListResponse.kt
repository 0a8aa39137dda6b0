/*
 * Moshi reads the JSON devices array into a list of Device values.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class ListResponse(

    @Json(name = "devices")
    val devices: List<Device>
)
