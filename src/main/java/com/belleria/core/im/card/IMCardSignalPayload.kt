/*
 * Holds a signal card's display data, its publisher and its like count.
 */
package com.belleria.core.im.card

data class IMCardSignalPayload(
    val signalId: String,
    val title: String,
    val cover: String?,
    val locationText: String?,
    val publisher: IMCardSignalPublisher,
    val likeCount: Int
)
