/*
 * Holds the data for one bubble. The coordinator compares id to refresh a bubble in place, uses
 * content to set the display time, and reads autoDismiss to decide whether a timer hides the
 * bubble.
 */
package com.belleria.app.ui.orb

data class FloatingIPBubbleItem(
    val id: String,
    val title: String = "",
    val content: String,
    val scene: String = "",
    val kind: FloatingIPBubbleKind = FloatingIPBubbleKind.SYSTEM_NOTICE,
    val sourceActionId: String = "",
    val candidateCount: Int = 0,
    val routeKey: String = "",
    val expiresAtMs: Long = 0L,
    val noticeTypeRaw: String = "",
    val bizPayload: String? = null,
    val metadata: Map<String, String> = emptyMap(),
    val actions: List<FloatingIPBubbleAction> = emptyList(),
    val autoDismiss: Boolean = true
)
