/*
 * Byte limits from an exchange reply, one for an encoded frame and one for a plain fragment, both
 * held as Int.
 */
package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

data class ExchangeResponseLimits(
    @Json(name = "maxEncodedFrameBytes") val maxEncodedFrameBytes: Int,
    @Json(name = "maxPlainFragmentBytes") val maxPlainFragmentBytes: Int,
)
