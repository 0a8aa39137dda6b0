/*
 * Request body carrying a display name; markWizardInProgress defaults to null when not given.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class PreferredNameRequest(
    @Json(name = "displayName") val displayName: String,
    @Json(name = "markWizardInProgress") val markWizardInProgress: Boolean? = null,
)
