/*
 * Holds the JSON body of an execute request, with each key taken from its @Json name.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only arguments is required, and its items may be of any type; maxOutputBytes and memoryNamespace
 * default to null.
 */
data class GitlabNormevoComCnApplicationBelleRiaAppsServerSharedCommonAgenttoolsUserworkspaceExecuteRequest(
    @Json(name = "arguments")
    val arguments: kotlin.collections.List<kotlin.Any>,
    @Json(name = "maxOutputBytes")
    val maxOutputBytes: kotlin.Int? = null,
    @Json(name = "memoryNamespace")
    val memoryNamespace: kotlin.String? = null
)
