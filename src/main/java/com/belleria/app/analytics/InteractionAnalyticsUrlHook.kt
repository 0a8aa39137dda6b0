/*
 * Turns the path of a successful request and its response body into analytics events. The POST
 * method matches like, favorite, comment, activity apply or cancel, and circle join paths, then
 * reports through InteractionAnalytics when the body confirms the action. The GET method reports
 * detail-page entries through DetailEntryAnalytics. Patterns are tried in order and the first
 * match ends the call, so at most one event is sent per request.
 */
package com.belleria.app.analytics

import org.json.JSONObject

/**
 * 根据 **GET/POST 资源 URL** 与返回 JSON 做互动分析补全。
 */
internal object InteractionAnalyticsUrlHook {

    /** POST 成功后按 URL 上报点赞、收藏、评论、活动报名、取消报名与加入圈子 */
    fun trackPostSuccess(encodedPath: String, responseBody: String) {
        val path = encodedPath.trim()
        if (path.isEmpty()) {
            return
        }
        // The pattern is anchored with $, so "/sense-net/v0/signal/detail/42/like" yields id "42".
        Regex("""/sense-net/v0/signal/detail/([^/]+)/like$""").find(path)?.groupValues?.getOrNull(1)
            ?.let { id ->
                if (jsonFlagTrue(responseBody, "liked")) {
                    InteractionAnalytics.trackSignalLike(id)
                }
                // Returning here even when nothing was reported keeps the later patterns from
                // being tried.
                return
            }
        Regex("""/sense-net/v0/signal/detail/([^/]+)/favorite$""").find(path)?.groupValues?.getOrNull(1)
            ?.let { id ->
                if (jsonFlagTrue(responseBody, "favorited")) {
                    InteractionAnalytics.trackSignalFavorite(id)
                }
                return
            }
        Regex("""/sense-net/v0/signal/detail/([^/]+)/comment$""").find(path)?.groupValues?.getOrNull(1)
            ?.let { id ->
                if (jsonBizSuccess(responseBody)) {
                    InteractionAnalytics.trackSignalComment(id)
                }
                return
            }
        Regex("""/sense-net/v0/activity/([^/]+)/apply$""").find(path)?.groupValues?.getOrNull(1)?.let { id ->
            if (jsonBizSuccess(responseBody)) {
                InteractionAnalytics.trackActivityApply(id)
            }
            return
        }
        Regex("""/sense-net/v0/activity/([^/]+)/cancel-apply$""").find(path)?.groupValues?.getOrNull(1)
            ?.let { id ->
                if (jsonBizSuccess(responseBody)) {
                    InteractionAnalytics.trackActivityCancelApply(id)
                }
                return
            }
        Regex("""/im/v0/circles/([^/]+)/join$""").find(path)?.groupValues?.getOrNull(1)?.let { id ->
            if (jsonBizSuccess(responseBody)) {
                InteractionAnalytics.trackCircleJoin(id)
            }
        }
    }

    /** GET 成功后按 URL 上报信号、活动、圈子详情页进入 */
    fun trackGetSuccess(encodedPath: String, responseBody: String) {
        val path = encodedPath.trim()
        if (path.isEmpty()) {
            return
        }
        // This check runs before any pattern, so a failed GET reports no detail entry of any kind.
        if (!jsonBizSuccess(responseBody)) {
            return
        }
        // [^/]+ cannot cross a slash, so ".../detail/42/like" does not match here and only
        // ".../detail/42" gives id "42".
        Regex("""/sense-net/v0/signal/detail/([^/]+)$""").find(path)?.groupValues?.getOrNull(1)?.let { id ->
            DetailEntryAnalytics.trackSignalDetailEntry(id)
            return
        }
        Regex("""/sense-net/v0/activity/([^/]+)$""").find(path)?.groupValues?.getOrNull(1)?.let { id ->
            if (id == "0") {
                return
            }
            // Each lookup checks the top level, then "data". A null name is still reported.
            val name = jsonStringField(responseBody, "name")
                ?: jsonStringField(responseBody, "activityName")
            DetailEntryAnalytics.trackActivityDetailEntry(id, name)
            return
        }
        Regex("""/im/v0/circles/([^/]+)$""").find(path)?.groupValues?.getOrNull(1)?.let { id ->
            val name = jsonStringField(responseBody, "name")
                ?: jsonStringField(responseBody, "title")
                ?: jsonStringField(responseBody, "groupName")
            DetailEntryAnalytics.trackCircleDetailEntry(id, name)
        }
    }

    private fun jsonFlagTrue(body: String, key: String): Boolean {
        if (body.isBlank()) {
            return false
        }
        return runCatching {
            val o = JSONObject(body)
            // A missing key, a non-boolean value or an unparsable body gives false.
            o.optBoolean(key, false) ||
                o.optJSONObject("data")?.optBoolean(key, false) == true
        }.getOrDefault(false)
    }

    /** 空体、无 code、code 为 0 或 1000、或无法解析时均视为成功 */
    private fun jsonBizSuccess(body: String): Boolean {
        if (body.isBlank()) {
            return true
        }
        return runCatching {
            val o = JSONObject(body)
            // optInt also accepts numeric strings, so "code":"1000" succeeds, while "code":"abc"
            // becomes -1 and fails.
            val code = if (o.has("code") && !o.isNull("code")) o.optInt("code", -1) else null
            when {
                code == null -> true
                code == 0 || code == 1000 -> true
                else -> false
            }
        }.getOrElse { true }
    }

    private fun jsonStringField(body: String, key: String): String? {
        if (body.isBlank()) {
            return null
        }
        return runCatching {
            val o = JSONObject(body)
            // Whitespace-only values count as absent, so a blank top-level field falls through to
            // the same key under "data".
            o.optString(key, "").trim().takeIf { it.isNotEmpty() }
                ?: o.optJSONObject("data")?.optString(key, "")?.trim()?.takeIf { it.isNotEmpty() }
        }.getOrNull()
    }
}
