/*
 * Zero-argument click handler that passes its stored POI to onSelectPoi each time it is called.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.data.model.PoiItem

private class PoiSelectAction(
    private val onSelectPoi: (PoiItem) -> Unit,
    private val item: PoiItem,
) : () -> Unit {
    override fun invoke() {
        onSelectPoi(item)
    }
}
