package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * @param signalId (optional)
 */


data class PresignUploadResponse (

    @Json(name = "objectKey")
    val objectKey: kotlin.String,

    @Json(name = "presignURL")
    val presignURL: kotlin.String,

    @Json(name = "previewURL")
    val previewURL: kotlin.String,

    @Json(name = "signalId")
    val signalId: kotlin.String? = null

)
