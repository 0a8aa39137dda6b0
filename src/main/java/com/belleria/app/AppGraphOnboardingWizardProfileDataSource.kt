/*
 * Reads the member-info JSON string from app storage to answer onboarding questions (current
 * avatar, nickname fields, first-login flag), and saves nickname, gender or avatar through the
 * profile repository. Each reader loads storage again on every call. A blank or unparsable value
 * gives a fallback result instead of an error. Empty strings and the literal text "null" count as
 * absent. Each writer turns the repository's boolean result into a Result, with failure carrying
 * an IllegalStateException.
 */
package com.belleria.app

import com.belleria.core.common.store.AppStorageKeys
import com.belleria.feature.onboarding.MemberNicknameFields
import com.belleria.feature.onboarding.OnboardingAvatarPresetMerge
import com.belleria.feature.onboarding.OnboardingWizardProfileDataSource
import com.belleria.feature.profile.ProfileRepository
import org.json.JSONObject

internal class AppGraphOnboardingWizardProfileDataSource internal constructor() : OnboardingWizardProfileDataSource {
    override fun currentAvatarUrl(): String? {
        val raw = AppGraph.appStorage.getString(AppStorageKeys.MEMBER_INFO).orEmpty()
        if (raw.isBlank()) return null
        return runCatching {
            val obj = JSONObject(raw)
            // Keys are tried in the order avatar, logo, avatarUrl, and the first non-empty value
            // that passes the preset validity check wins. For example, if avatar is invalid and
            // logo is "x" and valid, the result is "x".
            val fromKeys = listOf("avatar", "logo", "avatarUrl").asSequence()
                .mapNotNull { key ->
                    obj.optString(key).trim().takeIf { it.isNotEmpty() && it != "null" }
                }
                .firstOrNull { OnboardingAvatarPresetMerge.isValidCurrentAvatarUrl(it) }
            fromKeys
        }.getOrNull()
    }

    override fun memberNicknameFields(): MemberNicknameFields {
        val raw = AppGraph.appStorage.getString(AppStorageKeys.MEMBER_INFO).orEmpty()
        if (raw.isBlank()) return MemberNicknameFields(null, null, null)
        return runCatching {
            val obj = JSONObject(raw)
            // Both spellings are kept as separate fields. A missing key makes optString return an
            // empty string, which becomes null here.
            MemberNicknameFields(
                userName = obj.optString("userName").trim().takeIf { it.isNotEmpty() && it != "null" },
                nickname = obj.optString("nickname").trim().takeIf { it.isNotEmpty() && it != "null" },
                nickName = obj.optString("nickName").trim().takeIf { it.isNotEmpty() && it != "null" },
            )
        }.getOrElse { MemberNicknameFields(null, null, null) }
    }

    override fun isFirstLogin(): Boolean {
        val raw = AppGraph.appStorage.getString(AppStorageKeys.MEMBER_INFO).orEmpty()
        if (raw.isBlank()) return false
        // A missing key, a non-boolean value or a parse failure all give false.
        return runCatching { JSONObject(raw).optBoolean("isFirstLogin", false) }.getOrDefault(false)
    }

    // The first four profile fields are passed explicitly (unused ones as null); the rest keep their defaults.
    override suspend fun persistMemberNickname(nickname: String): Result<Unit> =
        if ((AppGraph.profileRepository as ProfileRepository).updateUserInfo(nickname, null, null, null)) Result.success(Unit)
        else Result.failure(IllegalStateException("persist member nickname failed"))

    /**
     * Gender goes in the third argument and avatar in the second, matching the nickname call's
     * explicit null pattern.
     */
    override suspend fun persistGender(gender: String): Result<Unit> =
        if ((AppGraph.profileRepository as ProfileRepository).updateUserInfo(null, null, gender, null)) Result.success(Unit)
        else Result.failure(IllegalStateException("persist gender failed"))

    override suspend fun persistAvatar(avatarUrl: String): Result<Unit> =
        if ((AppGraph.profileRepository as ProfileRepository).updateUserInfo(null, avatarUrl, null, null)) Result.success(Unit)
        else Result.failure(IllegalStateException("persist avatar failed"))
}
