/*
 * Holds eight on/off flags read from a JSON object, one Boolean per key, for code that checks them
 * after parsing.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class CreateResponseCapabilities(
    @Json(name = "acoustic_enforce") val acousticEnforce: Boolean,
    @Json(name = "acoustic_shadow") val acousticShadow: Boolean,
    @Json(name = "background_call") val backgroundCall: Boolean,
    @Json(name = "identity_enforce") val identityEnforce: Boolean,
    @Json(name = "metrics") val metrics: Boolean,
    @Json(name = "protocol_v2_parser") val protocolV2Parser: Boolean,
    @Json(name = "resume") val resume: Boolean,
    @Json(name = "tool_router") val toolRouter: Boolean
)
