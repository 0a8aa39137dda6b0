/*
 * Reads a response wrapper that either nests the scene configs under "data" or carries their
 * fields at the top level; resolvedData hides which shape arrived.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

data class AgentOrbSceneConfigsEnvelopeDto(
    @Json(name = "code") val code: Int? = null,
    @Json(name = "message") val message: String? = null,
    @Json(name = "msg") val msg: String? = null,
    @Json(name = "data") val data: AgentOrbSceneConfigsDto? = null,
    @Json(name = "version") val version: Long? = null,
    @Json(name = "etag") val etag: String? = null,
    @Json(name = "ttlSec") val ttlSec: Int? = null,
    @Json(name = "scenes") val scenes: List<AgentOrbSceneDto>? = null
) {
    /**
     * A missing code counts as success, as do 0, 200 and 1000; any other value, such as 500, is a
     * failure.
     */
    val isSuccess: Boolean
        get() = code == null || code == 1000 || code == 0 || code == 200

    /**
     * Returns data whenever it is present, even if its fields are empty; otherwise it builds one
     * from the top-level fields, so the result is never null.
     */
    fun resolvedData(): AgentOrbSceneConfigsDto {
        return data
            ?: AgentOrbSceneConfigsDto(
                version = version,
                etag = etag,
                ttlSec = ttlSec,
                scenes = scenes
            )
    }
}
