/*
 * Moshi reads the JSON items array into provider status entries.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class ListProvidersResponse(

    @Json(name = "items")
    val items: List<ProviderStatusItem>
)
