/*
 * Derives identity display decisions from a tag collection. Every identity check and the AI badge
 * check go through `primaryIdentityTag`, so only the first non-blank tag counts and all later tags
 * are ignored.
 */
package com.belleria.core.ui.signal

import java.util.Locale

/**
 * 身份标签展示的统一判定。
 *
 * - **`identity.official`**：官方认证账号；成员为数字标识时另展示「AI」标签。
 * - **`identity.curator`**：主理人认证账号；不附加 AI 标签。
 *
 * 主身份标签为首个去除首尾空白并转为小写后非空的标签。
 */
object SenseNetIdentityDisplay {

    const val TAG_IDENTITY_OFFICIAL = "identity.official"

    const val TAG_IDENTITY_CURATOR = "identity.curator"

    const val OFFICIAL_VERIFIED_TOOLTIP = "示例平台官方认证账号"

    const val CURATOR_VERIFIED_TOOLTIP = "示例平台主理人认证账号"

    /**
     * `Locale.ROOT` keeps lowercasing independent of the device locale, so comparisons against the
     * lowercase constants stay stable.
     */
    private fun normalizedTag(tag: String): String = tag.trim().lowercase(Locale.ROOT)

    /**
     * For example, `["  ", " Identity.Official ", "identity.curator"]` yields
     * `"identity.official"`. An empty or all-blank collection yields null.
     */
    fun primaryIdentityTag(tags: Collection<String>): String? =
        tags.firstNotNullOfOrNull { tag ->
            normalizedTag(tag).takeIf(String::isNotEmpty)
        }

    fun hasOfficialIdentity(tags: Collection<String>): Boolean =
        primaryIdentityTag(tags) == TAG_IDENTITY_OFFICIAL

    fun hasCuratorIdentity(tags: Collection<String>): Boolean =
        primaryIdentityTag(tags) == TAG_IDENTITY_CURATOR

    fun hasDisplayableIdentity(tags: Collection<String>): Boolean =
        primaryIdentityTag(tags) != null

    /**
     * 是否展示官方「AI」标签：仅当主身份标签为 **`identity.official`** 且 **`memberIdKind`**（忽略首尾空白与大小写）为 `digital`。
     */
    fun shouldShowOfficialAiBadge(tags: Collection<String>, memberIdKind: String?): Boolean {
        if (!hasOfficialIdentity(tags)) return false
        // A null kind returns false, so the badge requires both an official primary tag and a
        // non-null kind equal to `digital`.
        val k = memberIdKind?.trim()?.lowercase(Locale.ROOT) ?: return false
        return k == "digital"
    }
}
