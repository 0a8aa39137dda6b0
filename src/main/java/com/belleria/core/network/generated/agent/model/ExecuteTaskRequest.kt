/*
 * Mirrors ExecuteTaskBody field for field: both keys are optional strings that default to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class ExecuteTaskRequest(
    @Json(name = "conflictStrategy") val conflictStrategy: String? = null,
    @Json(name = "triggerSource") val triggerSource: String? = null,
)
