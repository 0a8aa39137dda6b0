/*
 * Builds a complete onboarding draft from server options and whatever the form already holds,
 * filling each blank field with a default. Empty option lists fall back to
 * OnboardingWizardFallbacks, and each list is sorted by sort before its first entries are picked,
 * so defaults follow display order rather than list order.
 */
package com.belleria.feature.onboarding

/**
 * 跳过引导时生成默认可完成的草稿。
 */
object OnboardingSkipCompleteDraft {
    fun from(options: OnboardingWizardOptions, form: OnboardingWizardUiState = OnboardingWizardUiState()): OnboardingWizardDraft {
        val fallback = OnboardingWizardFallbacks.options()
        val ages = options.ageBuckets.ifEmpty { fallback.ageBuckets }.sortedBy { it.sort }
        val tags = options.tags.ifEmpty { fallback.tags }.sortedBy { it.sort }
        val avatars = options.avatarPresets.ifEmpty { fallback.avatarPresets }.sortedBy { it.sort }
        val interests = options.interests.ifEmpty { fallback.interests }.sortedBy { it.sort }
        // A minInterests of zero or below still yields at least one default interest.
        val minInterests = options.minInterests.coerceAtLeast(1)
        // Prefers "25_30" wherever it sits; otherwise the second bucket by sort order, else the
        // first.
        val defaultAge = when {
            ages.any { it.key == "25_30" } -> "25_30"
            ages.size >= 2 -> ages[1].key
            else -> ages.firstOrNull()?.key.orEmpty()
        }
        // Any other gender value, including blank or lowercase, becomes "M".
        val gender = form.gender.takeIf { it == "M" || it == "F" } ?: "M"
        val age = form.ageBucketKey.ifBlank { defaultAge }
        val avatar = form.avatarPresetKey.ifBlank { avatars.firstOrNull()?.key.orEmpty() }
        val tag = form.identityTagKey.ifBlank { tags.firstOrNull()?.key.orEmpty() }
        val mbti = mbtiOrDefault(form, options.validMbtiTypes.ifEmpty { fallback.validMbtiTypes })
        // Interests the user chose are kept but sorted by key; with none chosen, the first
        // minInterests options are taken, e.g. the first three when minInterests is 3.
        val interestKeys = if (form.selectedInterestKeys.isNotEmpty()) {
            form.selectedInterestKeys.sorted()
        } else {
            interests.take(minInterests).map { it.key }
        }
        return OnboardingWizardDraft(
            gender = gender,
            ageBucketKey = age,
            avatarPresetKey = avatar,
            identityTagKey = tag,
            mbti = mbti,
            interestKeys = interestKeys
        )
    }

    private fun mbtiOrDefault(form: OnboardingWizardUiState, valid: List<String>): String {
        val combined = (form.mbtiEI + form.mbtiSN + form.mbtiTF + form.mbtiJP).uppercase()
        // The letters count only if they add up to exactly four characters and appear in the valid
        // list, or the list is empty; otherwise ESTJ if it is allowed, else the first valid type.
        if (combined.length == 4 && (valid.isEmpty() || combined in valid)) return combined
        return when {
            "ESTJ" in valid -> "ESTJ"
            valid.isNotEmpty() -> valid.first()
            else -> "ESTJ"
        }
    }
}
