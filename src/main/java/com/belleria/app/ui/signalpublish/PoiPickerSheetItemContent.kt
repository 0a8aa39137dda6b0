/*
 * Draws the row at a list index by casting that item to PoiItem and passing it to
 * PoiPickerItemLight. The row is marked selected when isPoiListRowSelectedForSignalPreview says
 * so, given the edited name, current selection, city label and hidden-location flag held here.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.belleria.app.data.model.PoiItem
import com.belleria.app.data.model.isPoiListRowSelectedForSignalPreview

private class PoiPickerSheetItemContent(
    private val items: List<Any?>,
    private val editedPoiName: String,
    private val selectedPoiItem: PoiItem?,
    private val cityValue: String,
    private val locationExplicitlyHidden: Boolean,
    private val onSelectPoi: (PoiItem) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The cast throws if the item at this index is not a PoiItem.
        val item = items[index] as PoiItem
        // The select callback is remembered with onSelectPoi and item as keys, so it is rebuilt
        // only when either of them changes.
        PoiPickerItemLight(
            item = item,
            isSelected = isPoiListRowSelectedForSignalPreview(
                item = item,
                editedPoiName = editedPoiName,
                selectedPoiItem = selectedPoiItem,
                currentCityLabel = cityValue,
                locationExplicitlyHidden = locationExplicitlyHidden,
            ),
            onSelect = remember(onSelectPoi, item) { { onSelectPoi(item) } },
        )
    }
}
