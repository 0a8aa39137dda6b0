/*
 * Describes an inviting user and their invite code, bound to JSON by Moshi.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * Each field may be null, so hasInviteRight can tell absent apart from false.
 */
data class InviteUserInfoResp(

		@Json(name="userId")
		val userId: Long? = null,

		@Json(name="memberId")
		val memberId: Long? = null,

		@Json(name="name")
		val name: String? = null,

		@Json(name="avatar")
		val avatar: String? = null,

		@Json(name="inviteCode")
		val inviteCode: String? = null,

		@Json(name="hasInviteRight")
		val hasInviteRight: Boolean? = null
)
