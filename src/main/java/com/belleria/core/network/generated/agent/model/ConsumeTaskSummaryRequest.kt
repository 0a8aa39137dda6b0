/*
 * JSON body naming, by its ID, the task summary to consume.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class ConsumeTaskSummaryRequest(@Json(name = "summaryID") val summaryID: String)
