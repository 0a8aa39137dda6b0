/*
 * Exception carrying an integer code alongside its message, both readable after catching.
 */
package com.belleria.feature.aiChat

class AiChatHeartbeatException(val code: Int, override val message: String) : Exception(message)
