/*
 * JSON body with two optional string keys, conflictStrategy and triggerSource, both defaulting to
 * null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class ExecuteTaskBody(
    @Json(name = "conflictStrategy") val conflictStrategy: String? = null,
    @Json(name = "triggerSource") val triggerSource: String? = null,
)
