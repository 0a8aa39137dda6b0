package com.belleria.core.im.backend.message

import com.google.gson.annotations.SerializedName

internal data class LikeNoticeDto(
	@SerializedName("noticeID")
	val noticeId: String? = null,

	@SerializedName("actionType")
	val actionType: String? = null,

	@SerializedName("actor")
	val actor: NoticeActorDto? = null,

	@SerializedName("target")
	val target: NoticeTargetDto? = null,

	@SerializedName("content")
	val content: String? = null,

	@SerializedName("createdAt")
	val createdAt: Long? = null,

	@SerializedName("isRead")
	val isRead: Boolean? = null,
) {
	/**
	 * Returns null when noticeId or actor is missing, so such notices are dropped. Other gaps get
	 * defaults: an empty actionType, createdAt 0, unread, and null for blank content.
	 */
	fun toDomain(): LikeNotice? {
		val noticeId = noticeId ?: return null
		return LikeNotice(
			noticeId = noticeId,
			actionType = actionType.orEmpty(),
			actor = actor?.toDomain() ?: return null,
			target = target?.toDomain(),
			content = content?.trim()?.takeIf { it.isNotEmpty() },
			createdAt = createdAt ?: 0L,
			isRead = isRead ?: false,
		)
	}
}
