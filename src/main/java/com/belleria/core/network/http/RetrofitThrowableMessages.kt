/*
 * Turns a Throwable into a Chinese message for users. HTTP errors prefer the server's desc or msg
 * field from the error body, then a message chosen by status code. Other errors use their own
 * message unless it is blank or judged technical, in which case the default is used.
 */
package com.belleria.core.network.http

import com.belleria.core.common.utils.UserFacingErrorMessages
import org.json.JSONObject
import retrofit2.HttpException

fun Throwable.toUserFacingNetworkMessage(
    default: String = "加载失败，请稍后重试",
): String {
    if (this is HttpException) {
        val code = code()
        val raw = runCatching {
            response()?.errorBody()?.string().orEmpty().trim()
        }.getOrDefault("")
        val structured = runCatching {
            raw.takeIf { it.isNotBlank() }?.let { body ->
                val json = JSONObject(body)
                // optString gives "" for an absent key and "null" for a JSON null, hence the
                // isNull check; desc wins over msg, and a non-JSON body ends up as null via
                // runCatching.
                json.optString("desc").trim().takeIf { it.isNotEmpty() && !json.isNull("desc") }
                    ?: json.optString("msg").trim().takeIf { it.isNotEmpty() && !json.isNull("msg") }
            }
        }.getOrNull()
        if (!structured.isNullOrBlank()) return structured

        return when (code) {
            404 -> "请求的内容不存在或暂未开放"
            401, 403 -> "没有访问权限，请检查登录状态"
            in 500..599 -> "服务暂时不可用，请稍后重试"
            else -> "请求失败($code)"
        }
    }

    val text = message?.trim().orEmpty()
    if (text.isEmpty()) return default
    if (UserFacingErrorMessages.isTechnicalNetworkMessage(text)) return default
    return text
}
