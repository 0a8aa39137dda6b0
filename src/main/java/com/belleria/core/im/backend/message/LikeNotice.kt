package com.belleria.core.im.backend.message

data class LikeNotice(
	val noticeId: String,
	val actionType: String,
	val actor: NoticeActor,
	val target: NoticeTarget?,
	val content: String?,
	val createdAt: Long,
	val isRead: Boolean,
)
