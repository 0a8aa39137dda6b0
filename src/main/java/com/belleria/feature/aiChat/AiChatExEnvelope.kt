/*
 * Data holder with one optional kind string, null by default.
 */
package com.belleria.feature.aiChat

internal data class AiChatExEnvelope(
    val kind: String? = null,
)
