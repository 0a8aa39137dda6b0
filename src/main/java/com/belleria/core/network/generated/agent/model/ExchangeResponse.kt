/*
 * Result of an exchange: a list of channel materials and the frame size limits, plus a credential
 * generation, openim details and a transport user id.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * Only channels and limits have no default; the three trailing fields default to null when they
 * are not supplied.
 */
data class ExchangeResponse(
    @Json(name = "channels") val channels: List<ChannelMaterialResponse>,
    @Json(name = "limits") val limits: ExchangeResponseLimits,
    @Json(name = "credentialGeneration") val credentialGeneration: Long? = null,
    @Json(name = "openim") val openim: ExchangeResponseOpenim? = null,
    @Json(name = "selfTransportUserId") val selfTransportUserId: String? = null,
)
