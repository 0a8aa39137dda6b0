/*
 * Moshi model of a generation reply. It nests the draft and a visual plan, alongside the revision
 * and identifiers that tie the result to its demand, provider execution, provider turn and
 * retrieval receipt.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class HealthContentGenerateResponse(
    @Json(name = "demandId")
    val demandId: String,
    @Json(name = "draft")
    val draft: HealthContentGenerateResponseDraft,
    @Json(name = "providerExecutionId")
    val providerExecutionId: String,
    @Json(name = "providerId")
    val providerId: String,
    @Json(name = "providerTurnId")
    val providerTurnId: String,
    @Json(name = "retrievalReceiptId")
    val retrievalReceiptId: String,
    @Json(name = "revision")
    val revision: Int,
    @Json(name = "visualPlan")
    val visualPlan: HealthContentGenerateResponseVisualPlan
)
