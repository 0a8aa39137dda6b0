/*
 * Picks a display nickname from a UserInfoDto or raw member-info JSON, trimming values and
 * preferring nickname over nickName; displayName adds a default for the JSON path.
 */
package com.belleria.feature.profile

import com.belleria.core.network.api.UserInfoDto
import org.json.JSONObject

object MineTabDisplayNickname {
    /** 优先取 nickname，为空时用 nickName 兜底。 */
    fun fromUserInfo(dto: UserInfoDto?): String? {
        val byNickname = dto?.nickname?.trim()?.takeIf { it.isNotBlank() }
        if (byNickname != null) return byNickname
        return dto?.nickName?.trim()?.takeIf { it.isNotBlank() }
    }

    fun fromMemberInfoJson(raw: String?): String? {
        if (raw.isNullOrBlank()) return null
        // Malformed JSON makes the JSONObject constructor throw, and runCatching turns that into
        // null.
        return runCatching {
            val o = JSONObject(raw)
            // Blank values and the literal text "null" are skipped, so
            // {"nickname":"","nickName":"Li"} yields Li.
            sequenceOf("nickname", "nickName")
                .mapNotNull { key ->
                    o.optString(key).trim().takeIf { it.isNotEmpty() && it != "null" }
                }
                .firstOrNull()
        }.getOrNull()
    }

    fun displayName(rawMemberInfo: String?, fallback: String = "我的分身"): String {
        return fromMemberInfoJson(rawMemberInfo) ?: fallback
    }
}
