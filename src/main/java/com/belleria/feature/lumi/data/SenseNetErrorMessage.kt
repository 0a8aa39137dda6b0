/*
 * Builds a user-facing error string from sense-net failures by reading the raw error body from a
 * Retrofit Response or HttpException and parsing it as JSON, falling back to the caller's text
 * when that fails. The 404 helpers check the status first and return a fixed per-screen message
 * without touching the body. Every other status code goes through the same body parsing.
 */
package com.belleria.feature.lumi.data

import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

/**
 * 解析 sense-net 错误体 JSON：`{"desc":"...","msg":"..."}`，优先取 `desc`，其次 `msg`。
 * body 为空白或解析失败时回落 [fallback]。
 */
internal fun goGenieErrorJsonUserMessage(rawBody: String, fallback: String): String {
    // Blank bodies return early, so an empty error body never reaches the JSON parser.
    if (rawBody.isBlank()) return fallback
    // A body that is not a JSON object, such as an HTML error page, makes JSONObject throw;
    // runCatching turns that into null and the fallback is returned.
    return runCatching {
        val o = JSONObject(rawBody)
        // A missing or null key gives an empty string. When both fields are non-blank, desc wins
        // over msg.
        val desc = if (o.isNull("desc")) "" else o.optString("desc").trim()
        val msg = if (o.isNull("msg")) "" else o.optString("msg").trim()
        when {
            desc.isNotBlank() -> desc
            msg.isNotBlank() -> msg
            else -> fallback
        }
    }.getOrNull() ?: fallback
}

/**
 * Reading errorBody() consumes OkHttp's one-shot body, so a second call on the same response finds
 * nothing to parse and returns the fallback. A read failure becomes an empty string, which also
 * yields the fallback.
 */
internal fun Response<*>.senseNetErrorMessage(fallback: String): String =
    goGenieErrorJsonUserMessage(
        runCatching { errorBody()?.string().orEmpty() }.getOrDefault(""),
        fallback,
    )

internal fun HttpException.senseNetErrorMessage(fallback: String): String =
    goGenieErrorJsonUserMessage(
        runCatching { response()?.errorBody()?.string().orEmpty() }.getOrDefault(""),
        fallback,
    )

/**
 * Only status 404 counts; 403, 410 and every other code return false.
 */
internal fun HttpException.isSenseNetNotFound(): Boolean = code() == 404

/**
 * Example: a 404 returns the fixed text without reading the body, while a 500 with {"msg":"busy"}
 * returns "busy".
 */
internal fun HttpException.senseNetDetailLoadMessage(fallback: String = "加载失败"): String {
    if (isSenseNetNotFound()) return "该动态已删除或不可见"
    return senseNetErrorMessage(fallback)
}

internal fun HttpException.senseNetSignalDeletedEditMessage(fallback: String = "加载失败"): String {
    if (isSenseNetNotFound()) return "该动态已删除"
    return senseNetErrorMessage(fallback)
}

internal fun HttpException.senseNetActivityDetailLoadMessage(fallback: String = "加载失败"): String {
    if (isSenseNetNotFound()) return "活动不存在或已结束"
    return senseNetErrorMessage(fallback)
}

internal fun HttpException.senseNetCircleDetailLoadMessage(fallback: String = "加载失败"): String {
    if (isSenseNetNotFound()) return "圈子不存在或已解散"
    return senseNetErrorMessage(fallback)
}

internal fun HttpException.senseNetMemberProfileLoadMessage(fallback: String = "加载失败"): String {
    if (isSenseNetNotFound()) return "用户不存在或已注销"
    return senseNetErrorMessage(fallback)
}

/**
 * The Response<*> extension above compiles to a static method with this same JVM signature, so the
 * JvmName keeps the two from clashing.
 */
@JvmName("senseNetErrorMessageOfResponse")
internal fun senseNetErrorMessage(response: Response<*>, fallback: String): String =
    response.senseNetErrorMessage(fallback)

@JvmName("senseNetErrorMessageOfHttpException")
internal fun senseNetErrorMessage(error: HttpException, fallback: String): String =
    error.senseNetErrorMessage(fallback)
