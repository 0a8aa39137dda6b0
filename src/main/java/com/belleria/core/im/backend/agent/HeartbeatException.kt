/*
 * Exception that carries a numeric code next to its message, and exposes both as properties.
 */
package com.belleria.core.im.backend.agent

class HeartbeatException(
    val code: Int,
    override val message: String,
) : Exception(message)
