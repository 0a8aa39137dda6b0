/*
 * Wraps ReportClientIDRequestBody under the JSON key "Body", capitalised exactly as written.
 */
package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

data class ReportClientIDRequest(@Json(name = "Body") val body: ReportClientIDRequestBody)
