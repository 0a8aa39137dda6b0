/*
 * Execute request body: arguments is required and may hold null or mixed values, while
 * maxOutputBytes and memoryNamespace are optional.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class PostExecuteRequest (
    @Json(name = "arguments")
    val arguments: List<Any?>,
    @Json(name = "maxOutputBytes")
    val maxOutputBytes: Int? = null,
    @Json(name = "memoryNamespace")
    val memoryNamespace: String? = null,
)
