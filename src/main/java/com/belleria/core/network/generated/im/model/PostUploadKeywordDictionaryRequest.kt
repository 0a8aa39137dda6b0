/*
 * Describes a keyword-dictionary upload request that Moshi maps to and from JSON, where only the
 * dictionary map must be supplied.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * Fields, types and JSON names match PostUploadKeywordDictionaryBody; each optional field defaults
 * to null when left out.
 */
data class PostUploadKeywordDictionaryRequest(

    @Json(name = "dictionary")
    val dictionary: kotlin.collections.Map<kotlin.String, kotlin.Any>,

    @Json(name = "expiresAt")
    val expiresAt: kotlin.Long? = null,

    @Json(name = "forceUpdate")
    val forceUpdate: kotlin.Boolean? = null,

    @Json(name = "scene")
    val scene: kotlin.String? = null,

    @Json(name = "updatedAt")
    val updatedAt: kotlin.Long? = null,

    @Json(name = "version")
    val version: kotlin.String? = null

)
