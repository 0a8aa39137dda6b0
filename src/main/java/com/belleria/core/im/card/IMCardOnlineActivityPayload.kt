/*
 * Holds the data for an online activity card, where cover and timeText may be null.
 */
package com.belleria.core.im.card

data class IMCardOnlineActivityPayload(
    val onlineActivityId: String,
    val title: String,
    val cover: String?,
    val timeText: String?
)
