/*
 * JSON response holding a single required ok flag, mapped by Moshi.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class ConsumeTaskSummaryResponse(@Json(name = "ok") val ok: Boolean)
