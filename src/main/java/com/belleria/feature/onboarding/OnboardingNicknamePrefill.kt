/*
 * Chooses the wizard's starting nickname from member fields, a status-provided name or a random
 * pool, rejecting blank and placeholder values.
 */
package com.belleria.feature.onboarding

object OnboardingNicknamePrefill {
    private const val PREFERRED_NAME_MAX_LENGTH = 20
    private val placeholderMemberName = Regex("^交子会员\\d+$")

    /**
     * Placeholders are two fixed strings plus any value matching placeholderMemberName.
     */
    private fun isPlaceholder(value: String): Boolean =
        value == "交子用户" || value == "该用户已注销" || placeholderMemberName.matches(value)

    /**
     * Tries the fields in parameter order after trimming; the first non-empty, non-placeholder
     * value wins, otherwise null.
     */
    fun validMemberNickname(
        userName: String?,
        nickname: String?,
        nickName: String?,
    ): String? =
        sequenceOf(userName, nickname, nickName)
            .mapNotNull { it?.trim()?.takeIf(String::isNotEmpty) }
            .firstOrNull { !isPlaceholder(it) }

    fun isNewUser(isFirstLogin: Boolean?): Boolean = isFirstLogin == true

    /**
     * 向导昵称预填。
     * - 会员昵称有效 → 用会员昵称
     * - isFirstLogin 为 true → 本地随机，不走 preferredName
     * - 否则 preferredName 有效 → 使用衔接名
     * - 其余（preferredName 缺失或无效）→ 本地随机
     */
    fun resolveInitialNickname(
        preferredDisplayNameFromStatus: String?,
        isFirstLogin: Boolean?,
        userName: String?,
        nickname: String?,
        nickName: String?,
        randomFromPool: () -> String,
    ): String {
        // A valid member nickname wins even on a first login.
        validMemberNickname(userName, nickname, nickName)?.let { return it }
        if (isNewUser(isFirstLogin)) return randomFromPool()
        val candidate = preferredDisplayNameFromStatus?.trim()
        // A null, blank or placeholder preferred name falls through to the random pool.
        if (!candidate.isNullOrEmpty() && !isPlaceholder(candidate)) return candidate
        return randomFromPool()
    }

    /**
     * Length is counted in UTF-16 chars after trimming, so "a" padded with spaces still passes.
     */
    fun matchesPreferredNameRules(name: String): Boolean {
        val trimmed = name.trim()
        return trimmed.isNotEmpty() && trimmed.length <= PREFERRED_NAME_MAX_LENGTH
    }
}
