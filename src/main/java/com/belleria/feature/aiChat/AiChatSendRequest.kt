/*
 * Holds a send request's numeric type plus an optional message and path.
 */
package com.belleria.feature.aiChat

data class AiChatSendRequest(
    val type: Int = 0,
    val message: String? = null,
    val path: String? = null,
)
