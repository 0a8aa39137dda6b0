/*
 * Pairs an ActivityResultBadgeKind with the text shown on the badge.
 */
package com.belleria.feature.lumi.ui

internal data class ActivityResultBadge(
    val kind: ActivityResultBadgeKind,
    val text: String,
)
