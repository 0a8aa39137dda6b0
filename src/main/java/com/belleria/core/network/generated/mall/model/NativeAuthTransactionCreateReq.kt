/*
 * Request opening an auth transaction with PKCE parameters; codeChallengeMethod names how the
 * verifier later sent in NativeAuthExchangeReq is transformed.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

data class NativeAuthTransactionCreateReq(
  @Json(name = "clientId")
  val clientId: String,
  @Json(name = "redirectUri")
  val redirectUri: String,
  @Json(name = "state")
  val state: String,
  @Json(name = "codeChallenge")
  val codeChallenge: String,
  @Json(name = "codeChallengeMethod")
  val codeChallengeMethod: String
)
