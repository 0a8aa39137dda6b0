/*
 * Restores a saved wizard draft into UI state and moves to the earliest step still missing data,
 * never moving backward.
 */
package com.belleria.feature.onboarding

object OnboardingDraftReducer {
    fun applyAndJumpToFirstUnfilledStep(
        current: OnboardingWizardUiState,
        draft: OnboardingWizardDraft,
        minInterests: Int,
    ): OnboardingWizardUiState {
        // The nickname is kept from current; a short mbti leaves the later letters empty, so "IN"
        // sets only mbtiEI and mbtiSN.
        var state = current.copy(
            gender = draft.gender,
            ageBucketKey = draft.ageBucketKey,
            avatarPresetKey = draft.avatarPresetKey,
            identityTagKey = draft.identityTagKey,
            mbtiEI = draft.mbti.getOrNull(0)?.toString().orEmpty(),
            mbtiSN = draft.mbti.getOrNull(1)?.toString().orEmpty(),
            mbtiTF = draft.mbti.getOrNull(2)?.toString().orEmpty(),
            mbtiJP = draft.mbti.getOrNull(3)?.toString().orEmpty(),
            selectedInterestKeys = draft.interestKeys.toSet(),
        )
        // Checks in order: nickname, then the four profile fields, then all four MBTI letters.
        val firstIncomplete = when {
            state.nickname.isBlank() -> 0
            state.gender.isBlank() || state.ageBucketKey.isBlank() ||
                state.avatarPresetKey.isBlank() || state.identityTagKey.isBlank() -> 1
            draft.mbti.length < 4 -> 2
            else -> 3
        }
        // maxOf keeps progress, so a user already on step 3 with gender missing stays on step 3.
        val targetStep = maxOf(current.step, firstIncomplete)
        return state.copy(step = targetStep)
    }
}
