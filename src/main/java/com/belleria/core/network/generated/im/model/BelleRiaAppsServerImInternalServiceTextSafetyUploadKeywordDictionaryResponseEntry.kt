/*
 * Models the entry nested inside the upload response, mapping each JSON key by @Json to a
 * same-named property.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * It has the same eight fields as the manifest entry type but is a separate class, so converting
 * between them means copying each field.
 */
data class BelleRiaAppsServerImInternalServiceTextSafetyUploadKeywordDictionaryResponseEntry(
    @Json(name = "expiresAt") val expiresAt: Long,
    @Json(name = "forceUpdate") val forceUpdate: Boolean,
    @Json(name = "ossObjectKey") val ossObjectKey: String,
    @Json(name = "scene") val scene: String,
    @Json(name = "sha256") val sha256: String,
    @Json(name = "sizeBytes") val sizeBytes: Long,
    @Json(name = "updatedAt") val updatedAt: Long,
    @Json(name = "version") val version: String,
)
