/*
 * JSON body naming the provider to drain; graceSeconds and reason default null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class DrainProviderRequest(

    @Json(name = "providerID")
    val providerID: String,

    @Json(name = "graceSeconds")
    val graceSeconds: Int? = null,

    @Json(name = "reason")
    val reason: String? = null
)
