package com.belleria.app.ui.agentlab

import java.time.OffsetDateTime

/** 将带时区偏移的时间字符串解析为毫秒，解析失败返回 0。 */
internal fun parseTaskLastRunMillis(raw: String): Long =
    runCatching { OffsetDateTime.parse(raw.trim()).toInstant().toEpochMilli() }.getOrDefault(0L)
