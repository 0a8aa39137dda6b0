/*
 * Request body that names a managed group by its Long id; the scope string may be left out and
 * then defaults to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class EnsureConfigBody(
    @Json(name = "managedGroupId") val managedGroupId: Long,
    @Json(name = "managedGroupScope") val managedGroupScope: String? = null,
)
