/*
 * Orders the avatar presets for the wizard and picks the default key, putting the user's current
 * avatar first when it is usable. Both merge and isValidCurrentAvatarUrl compare URLs through the
 * private normalizer, so case, surrounding spaces and trailing slashes are ignored.
 */
package com.belleria.feature.onboarding

object OnboardingAvatarPresetMerge {
    const val USER_CURRENT_PRESET_KEY = "user_current"

    private const val DEFAULT_PLACEHOLDER_URL =
        "https://cdn.example/miniprogram/assets/images/default_logo.png"

    data class Result(
        val presets: List<OnboardingWizardOption>,
        val defaultKey: String,
    )

    /**
     * For example, a current URL that differs from a preset's imageUrl only by upper case or a
     * trailing slash counts as that preset.
     */
    fun merge(currentUrl: String?, presets: List<OnboardingWizardOption>): Result {
        val sorted = presets.sortedBy { it.sort }
        /**
         * A blank or placeholder current avatar falls back to the lowest-sort preset; with no
         * presets the default key is empty.
         */
        if (!isValidCurrentAvatarUrl(currentUrl)) {
            return Result(sorted, sorted.firstOrNull()?.key.orEmpty())
        }
        val normalizedCurrent = normalizeAvatarUrl(currentUrl)
        sorted.firstOrNull { normalizeAvatarUrl(it.imageUrl) == normalizedCurrent }
            ?.also { hit ->
                val rest = sorted.filter { it.key != hit.key }
                // rest drops every preset sharing the hit's key, so duplicate keys collapse into
                // the single front entry.
                return Result(listOf(hit) + rest, hit.key)
            }
        /**
         * No preset matched, so a synthetic entry keeps the trimmed raw URL, sorts first and
         * becomes the default.
         */
        val currentPreset = OnboardingWizardOption(
            key = USER_CURRENT_PRESET_KEY,
            display = "当前头像",
            sort = 0,
            imageUrl = currentUrl?.trim(),
        )
        val rest = sorted.filterNot { normalizeAvatarUrl(it.imageUrl) == normalizedCurrent }
        return Result(listOf(currentPreset) + rest, USER_CURRENT_PRESET_KEY)
    }

    /**
     * Returns false for null, blank, or the placeholder image once normalized.
     */
    fun isValidCurrentAvatarUrl(url: String?): Boolean {
        val normalized = normalizeAvatarUrl(url)
        if (normalized.isEmpty()) return false
        return normalized != normalizeAvatarUrl(DEFAULT_PLACEHOLDER_URL)
    }

    private fun normalizeAvatarUrl(url: String?): String =
        url?.trim().orEmpty().trimEnd('/').lowercase()
}
