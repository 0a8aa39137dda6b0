/*
 * Top-level reply parsed by both MemberApi calls; code decides success.
 */
package com.belleria.core.im.backend.auth

data class MemberLoginResponse(
    val code: Int?,
    val data: MemberLoginData?
)
