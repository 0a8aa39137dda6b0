/*
 * Pulls error keys and messages out of JSON response bodies or request exceptions, and flags
 * messages that require recreating the installation.
 */
package com.belleria.feature.sidecar.platform

import org.json.JSONObject

object PlatformStatusError {
  fun keyFromBody(body: String?): String? {
    if (body.isNullOrBlank()) return null
    return runCatching {
      // Null comes back for a body that is not a JSON object, or for a key that is blank after
      // trimming.
      JSONObject(body).optString("key").trim().takeIf { it.isNotEmpty() }
    }.getOrNull()
  }

  /** 优先读取 `msg`，为空时读取 `message` 字段；都为空或解析失败时返回 fallback。 */
  fun messageFromBody(body: String?, fallback: String): String {
    if (body.isNullOrBlank()) return fallback
    return runCatching {
      val json = JSONObject(body)
      (json.optString("msg").trim().ifBlank { json.optString("message").trim() })
        .ifBlank { fallback }
    }.getOrDefault(fallback)
  }

  fun keyFromThrowable(error: Throwable): String {
    if (error is PlatformRequestException) {
      // A null key, like any other throwable type, becomes an empty string.
      return error.key ?: ""
    }
    return ""
  }

  fun shouldRecreateInstallation(message: String): Boolean {
    // These are case-sensitive substring checks, so a marker counts anywhere inside a longer
    // message.
    return message.contains("InvalidMobileAccessToken") ||
      message.contains("MobileInstallationRevoked") ||
      message.contains("InvalidMobileProof") ||
      message.contains("InvalidPublicKey")
  }
}
