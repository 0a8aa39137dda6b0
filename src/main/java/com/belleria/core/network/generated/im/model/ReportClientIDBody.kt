/*
 * JSON body holding a single required clientID string.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class ReportClientIDBody(@Json(name = "clientID") val clientID: String)
