/*
 * Preview details of a notice target, where only coverImage may be null.
 */
package com.belleria.core.im.backend.message

data class NoticeTargetMeta(
    val previewText: String,
    val coverImage: String?,
    val contentType: String,
)
