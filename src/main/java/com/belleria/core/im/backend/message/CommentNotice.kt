/*
 * Immutable value for one comment notification and its read state.
 */
package com.belleria.core.im.backend.message

 /**
  * replyTarget and replyHistory default to null and an empty list, so callers may leave them out.
  */
 data class CommentNotice(
     val noticeId: String,
     val noticeType: String,
     val actionType: String,
     val actor: NoticeActor,
     val target: NoticeTarget?,
     val commentContent: String,
     val replyTarget: CommentReplyTarget? = null,
     val replyHistory: List<CommentReplyHistoryItem> = emptyList(),
     val createdAt: Long,
     val isRead: Boolean
 )
