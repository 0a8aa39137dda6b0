/*
 * Sets a preferred display name; the optional wizard flag defaults to null.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class PostPreferredNameRequest(
    @Json(name = "displayName") val displayName: String,

    @Json(name = "markWizardInProgress") val markWizardInProgress: Boolean? = null,

)
