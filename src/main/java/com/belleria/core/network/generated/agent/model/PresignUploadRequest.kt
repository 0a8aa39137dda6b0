package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * @param signalId (optional)
 */


data class PresignUploadRequest (

    @Json(name = "contentType")
    val contentType: kotlin.String,

    @Json(name = "fileName")
    val fileName: kotlin.String,

    @Json(name = "signalId")
    val signalId: kotlin.String? = null

)
