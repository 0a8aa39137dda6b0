/*
 * Request body that carries a required query and hint, plus round, session and source fields that
 * are optional and default to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class PostContextSnapshotRequestRequest(
    @Json(name = "hint")
    val hint: PostRequestBodyHint,
    @Json(name = "query")
    val query: String,

    @Json(name = "roundID")
    val roundID: Int? = null,
    @Json(name = "sessionID")
    val sessionID: String? = null,
    @Json(name = "source")
    val source: String? = null,
)
