/*
 * Identifies who published a signal: member id, nickname and an optional avatar.
 */
package com.belleria.core.im.card

data class IMCardSignalPublisher(
    val memberId: String,
    val nickname: String,
    val avatar: String?
)
