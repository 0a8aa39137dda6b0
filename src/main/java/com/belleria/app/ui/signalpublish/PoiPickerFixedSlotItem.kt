/*
 * Renders one fixed row of the location picker by index: the Hide slot gives a row for hiding the
 * location, and the City slot gives the current city title with a hint.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class PoiPickerFixedSlotItem(
    private val items: List<PoiPickerFixedSlot>,
    private val locationExplicitlyHidden: Boolean,
    private val onHideLocation: () -> Unit,
    private val displayCityTitle: String,
    private val cityRowSelected: Boolean,
    private val onSelectCurrentCity: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Each slot kind takes its selected state and click handler from the constructor, not from
        // the slot itself.
        when (items[index]) {
            PoiPickerFixedSlot.Hide -> PoiPickerFixedRow(
                label = "不显示位置",
                typeHint = null,
                selected = locationExplicitlyHidden,
                onClick = onHideLocation,
            )
            PoiPickerFixedSlot.City -> PoiPickerFixedRow(
                label = displayCityTitle,
                typeHint = "当前城市",
                selected = cityRowSelected,
                onClick = onSelectCurrentCity,
            )
        }
    }
}
