/*
 * The three writes are suspending and report their outcome as Result. The avatar, nickname fields
 * and first-login flag are read synchronously.
 */
package com.belleria.feature.onboarding

/** Wizard 复用的资料接口。 */
interface OnboardingWizardProfileDataSource {
    suspend fun persistGender(gender: String): Result<Unit>

    suspend fun persistAvatar(avatarUrl: String): Result<Unit>

    suspend fun persistMemberNickname(nickname: String): Result<Unit>

    fun currentAvatarUrl(): String?

    fun memberNicknameFields(): MemberNicknameFields

    fun isFirstLogin(): Boolean
}
