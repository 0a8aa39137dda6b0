/*
 * Holds the same two Moshi-named fields as PostCircleAgentEnsureConfigBody; only managedGroupScope
 * may be null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class PostCircleAgentEnsureConfigRequest (
    @Json(name = "managedGroupId")
    val managedGroupId: kotlin.Long,
    @Json(name = "managedGroupScope")
    val managedGroupScope: kotlin.String? = null
)
