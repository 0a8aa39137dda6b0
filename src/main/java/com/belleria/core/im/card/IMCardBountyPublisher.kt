/*
 * Identifies the member who published a bounty; the avatar may be null.
 */
package com.belleria.core.im.card

data class IMCardBountyPublisher(
    val memberId: String,
    val nickname: String,
    val avatar: String?
)
