/*
 * Click handler that passes its one captured place suggestion to the select callback.
 */
package com.belleria.app.ui.goplaypublish

import com.belleria.core.common.integration.MapPlaceSuggestion

private class SuggestionClickAction(
    private val onSelect: (MapPlaceSuggestion) -> Unit,
    private val item: MapPlaceSuggestion
) : () -> Unit {
    override fun invoke() {
        onSelect(item)
    }
}
