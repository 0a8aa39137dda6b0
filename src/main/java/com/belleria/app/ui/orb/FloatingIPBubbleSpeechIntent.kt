/*
 * Immutable value describing one bubble announcement and its speech settings; as a data class,
 * equality and copy cover all eleven fields.
 */
package com.belleria.app.ui.orb

data class FloatingIPBubbleSpeechIntent(
    val announcementId: String,
    val bubbleId: String,
    val scene: String,
    val kind: FloatingIPBubbleKind,
    val sourceActionId: String,
    val speechPolicy: FloatingIPBubbleSpeechPolicy,
    val speechText: String,
    val candidateCount: Int,
    val routeKey: String,
    val expiresAtMs: Long,
    val connectionGeneration: Long,
)
