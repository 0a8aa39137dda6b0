package com.belleria.feature.profile.ui

/** 预填推荐人（邀请码与名称）。 */
data class InviterScreenPrefill(
    val inviterCode: String = "",
    val inviterName: String = ""
)
