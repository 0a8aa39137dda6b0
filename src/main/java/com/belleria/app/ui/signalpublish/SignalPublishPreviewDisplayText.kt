/*
 * Formats the values shown in the signal publish editor's settings rows, so that long circle
 * names, locations and activity text stay short. truncateSettingsRowText is the shared step. It
 * trims the text, and when the text is over the cap it keeps the first maxChars characters and
 * adds an ellipsis. The location and circle formatters pass their own caps to it. Status texts are
 * returned as they are.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.SignalCirclePick
import com.belleria.app.data.model.SignalLinkedRef

/**
 * 编辑态设置行文案：避免过长词/名称撑破布局。
 */
object SignalPublishPreviewDisplayText {
    private const val ELLIPSIS = "…"

    /** 设置行内「圈子：」右侧摘要最大字符数（中文按字符计，超出时另加省略号）。 */
    const val SETTINGS_CIRCLE_SUMMARY_MAX_CHARS: Int = 18

    /** 单个圈名在「圈A 等 N 个」形式中的最大字符数。 */
    const val SETTINGS_CIRCLE_NAME_MAX_CHARS: Int = 10

    /** 关联位置字段展示上限（超出时另加省略号）。 */
    const val SETTINGS_LOCATION_MAX_CHARS: Int = 20

    fun truncateSettingsRowText(text: String, maxChars: Int): String {
        val t = text.trim()
        // Length counts UTF-16 units, so each common Chinese character counts as one. A cut result
        // is maxChars plus one ellipsis character long.
        if (t.length <= maxChars) return t
        return t.take(maxChars) + ELLIPSIS
    }

    fun formatSettingsLocationDisplay(raw: String): String {
        val t = raw.trim()
        // Blank input is returned as the untrimmed raw value. The three status texts are also
        // returned raw and are never cut.
        if (t.isEmpty()) return raw
        return when (t) {
            "定位中…", "不显示位置", "请选择" -> raw
            else -> truncateSettingsRowText(t, SETTINGS_LOCATION_MAX_CHARS)
        }
    }

    fun circleSettingsRowSummary(
        circles: List<SignalCirclePick>,
        isExplicitNone: Boolean = false,
    ): String {
        if (isExplicitNone) return "不关联圈子"
        if (circles.isEmpty()) return "请选择"
        // A blank groupName falls back to managedGroupId, and picks where both are blank are
        // dropped.
        val names = circles.map { it.groupName.trim().ifBlank { it.managedGroupId.trim() } }.filter { it.isNotBlank() }
        if (names.isEmpty()) return "请选择"
        if (names.size == 1) {
            return truncateSettingsRowText(names[0], SETTINGS_CIRCLE_SUMMARY_MAX_CHARS)
        }
        val first = truncateSettingsRowText(names[0], SETTINGS_CIRCLE_NAME_MAX_CHARS)
        // The count uses circles.size, not names.size, so picks dropped as blank are still
        // counted. For example, a 12-character first name becomes 10 characters plus "…", and "… 等
        // 3 个" is then 17 characters, which fits the 18 cap.
        val suffix = "等 ${circles.size} 个"
        val joined = "$first $suffix"
        return truncateSettingsRowText(joined, SETTINGS_CIRCLE_SUMMARY_MAX_CHARS)
    }

    fun activitySettingsRowSummary(
        linkedRefs: List<SignalLinkedRef>,
        isExplicitNone: Boolean = false,
        placeholder: String = "未选择活动"
    ): String = when {
        isExplicitNone -> "不关联活动"
        else -> SignalPublishLinkedRefs.offlineActivitySettingsDisplayText(
            linkedRefs,
            placeholder
        )
    }
}
