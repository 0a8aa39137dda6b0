/*
 * Domain model for the person or account a notice names, produced by NoticeActorDto.
 */
package com.belleria.core.im.backend.message

data class NoticeActor(
    val id: Long,
    val name: String,
    val avatar: String?,
)
