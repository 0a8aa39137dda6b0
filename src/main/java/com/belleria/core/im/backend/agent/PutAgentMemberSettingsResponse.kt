/*
 * Reply to a member settings update.
 */
package com.belleria.core.im.backend.agent

import com.squareup.moshi.Json

/**
 * Without a value, ok is false.
 */
data class PutAgentMemberSettingsResponse(
    @param:Json(name = "ok") val ok: Boolean = false,
)
