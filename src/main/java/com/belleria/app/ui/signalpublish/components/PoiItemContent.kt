/*
 * Renders one point-of-interest row of a lazy list, picked from items by index, with a divider
 * below it. Whether the row is selected comes from checking the current draft against the item.
 * Its click handler is a PoiSelectAction that stores that item as the draft.
 */
package com.belleria.app.ui.signalpublish.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.belleria.app.data.model.PoiItem
import com.belleria.app.ui.signalpublish.SignalPublishLocationPickerSpecs

internal class PoiItemContent(
    private val items: List<PoiItem>,
    private val draft: MutableState<LocationPickerDraft>,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside the bounds of items throws here.
        val item = items[index]
        val selected = isDraftPoiSelected(draft.value, item)
        // The action is remembered by item as well as draft, so a slot that now shows a different
        // item gets an action for that item, not the old one.
        val onClick =
            remember(draft, item) {
                PoiSelectAction(item, draft)
            }
        LocationPickerPoiRow(item = item, selected = selected, onClick = onClick)
        HorizontalDivider(
            modifier =
                Modifier
                    .padding(horizontal = SignalPublishLocationPickerSpecs.sheetPaddingH)
                    .padding(top = SignalPublishLocationPickerSpecs.rowDividerMarginTop),
            thickness = SignalPublishLocationPickerSpecs.dividerThickness,
            color = SignalPublishLocationPickerSpecs.dividerColor,
        )
    }
}
