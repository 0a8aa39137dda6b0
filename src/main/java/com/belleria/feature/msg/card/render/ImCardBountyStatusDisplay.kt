/*
 * Turns a bounty status code into its display label, matching case-insensitively after trimming
 * surrounding whitespace.
 */
package com.belleria.feature.msg.card.render

import java.util.Locale

/** 卡片区悬赏状态文案；空白返回 null，无法识别时返回原文。 */
fun imCardBountyStatusDisplayText(raw: String?): String? {
    val t = raw?.trim().orEmpty()
    if (t.isEmpty()) return null
    // With Locale.ROOT, " published " still matches "PUBLISHED".
    return when (t.uppercase(Locale.ROOT)) {
        "PUBLISHED" -> "已发布"
        "FULFILLED" -> "已完成"
        "CANCELLED" -> "已取消"
        else -> t
    }
}
