/*
 * Carries optional client app version, platform and a capture time stored as a Long, each
 * defaulting to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class PostSnapshotBodyClientMeta(
    @Json(name = "appVersion")
    val appVersion: String? = null,

    @Json(name = "capturedAt")
    val capturedAt: Long? = null,

    @Json(name = "platform")
    val platform: String? = null
)
