/*
 * Models the reply to a keyword dictionary upload: a nested entry object, plus top-level object
 * key, hash and size.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * manifestArrayJson is typed as a String, so callers must parse it separately.
 */
data class BelleRiaAppsServerImInternalServiceTextSafetyUploadKeywordDictionaryResponse(
    @Json(name = "entry") val entry: BelleRiaAppsServerImInternalServiceTextSafetyUploadKeywordDictionaryResponseEntry,
    @Json(name = "manifestArrayJson") val manifestArrayJson: String,
    @Json(name = "ossObjectKey") val ossObjectKey: String,
    @Json(name = "sha256") val sha256: String,
    @Json(name = "sizeBytes") val sizeBytes: Long,
)
