/*
 * Describes a downloadable text-safety keyword dictionary, giving its download URL, hash, size in
 * bytes, version, scene, forceUpdate flag and expiry time; every field is required except
 * updatedAt, which may be null.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class BelleRiaAppsServerImInternalServiceTextSafetyKeywordDictionaryVersionResponse(
    @Json(name = "downloadUrl")
    val downloadUrl: kotlin.String,
    @Json(name = "expiresAt")
    val expiresAt: kotlin.Long,
    @Json(name = "forceUpdate")
    val forceUpdate: kotlin.Boolean,
    @Json(name = "hash")
    val hash: kotlin.String,
    @Json(name = "scene")
    val scene: kotlin.String,
    @Json(name = "sizeBytes")
    val sizeBytes: kotlin.Long,
    @Json(name = "version")
    val version: kotlin.String,
    @Json(name = "updatedAt")
    val updatedAt: kotlin.Long? = null,
)
