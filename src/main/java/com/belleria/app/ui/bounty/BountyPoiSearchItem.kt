/*
 * Pairs a map place suggestion with an anchor flag that defaults to false.
 */
package com.belleria.app.ui.bounty

import com.belleria.core.common.integration.MapPlaceSuggestion

data class BountyPoiSearchItem(
    val suggestion: MapPlaceSuggestion,
    val isAnchor: Boolean = false,
)
