/*
 * Bundles a stack id, type string and card list; dismissedCount starts at zero unless given.
 */
package com.belleria.app.ui.explore

internal data class ExploreCardStack(
    val stackId: String,
    val type: String,
    val cards: List<ExploreCardModel>,
    val dismissedCount: Int = 0
)
