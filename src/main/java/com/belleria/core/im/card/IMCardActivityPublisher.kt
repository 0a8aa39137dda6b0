/*
 * Publisher of an activity: member ID, nickname, and optional avatar.
 */
package com.belleria.core.im.card

data class IMCardActivityPublisher(
    val memberId: String,
    val nickname: String,
    val avatar: String?
)
