/*
 * Moshi maps this JSON request body, which names a managed group for an ensure-config call.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * managedGroupId is a non-null Long, while managedGroupScope is optional and defaults to null.
 */
data class PostEnsureConfigRequest(
    @Json(name = "managedGroupId")
    val managedGroupId: Long,
    @Json(name = "managedGroupScope")
    val managedGroupScope: String? = null,
)
