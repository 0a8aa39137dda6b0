/*
 * Result of life page generation: the advice object, the query text and three provider
 * identifiers, all non-nullable with no defaults.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class LifePageGenerateResponse(
  @Json(name = "advice")
  val advice: LifePageGenerateResponseAdvice,
  @Json(name = "providerExecutionId")
  val providerExecutionId: String,
  @Json(name = "providerId")
  val providerId: String,
  @Json(name = "providerTurnId")
  val providerTurnId: String,
  @Json(name = "queryText")
  val queryText: String
)
