/*
 * Moshi reads the logout result as a single status string.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class LogoutControllerAccountSessionResponse(

    @Json(name = "status")
    val status: String
)
