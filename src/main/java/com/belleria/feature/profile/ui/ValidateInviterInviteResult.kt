package com.belleria.feature.profile.ui

/**
 * 邀请人校验结果。
 *
 * @property success 是否校验成功。
 * @property inviterName 成功时邀请人昵称。
 * @property errorMessage 失败时提示文案。
 */
data class ValidateInviterInviteResult(
    val success: Boolean,
    val inviterName: String = "",
    val errorMessage: String = "",
)
