/*
 * Same single clientID field as ReportClientIDBody, used as the nested Body object.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class ReportClientIDRequestBody(@Json(name = "clientID") val clientID: String)
