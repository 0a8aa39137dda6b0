/*
 * Moshi maps this JSON body: a required Long managedGroupId and an optional managedGroupScope.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * managedGroupScope defaults to null, so callers may omit it.
 */
data class PostCircleAgentEnsureConfigBody (
    @Json(name = "managedGroupId")
    val managedGroupId: kotlin.Long,
    @Json(name = "managedGroupScope")
    val managedGroupScope: kotlin.String? = null
)
