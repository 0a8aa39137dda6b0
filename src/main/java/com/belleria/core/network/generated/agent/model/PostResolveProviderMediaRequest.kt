/*
 * JSON body of two required, non-null strings, providerID and objectRef, named by Moshi
 * annotations.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class PostResolveProviderMediaRequest(
    @param:Json(name = "objectRef")
    val objectRef: String,
    @param:Json(name = "providerID")
    val providerID: String
)
