/*
 * Carries three nullable member name fields, any of which may be absent.
 */
package com.belleria.feature.onboarding

data class MemberNicknameFields(
    val userName: String?,
    val nickname: String?,
    val nickName: String?,
)
