/*
 * Renders the current-city row of a lazy list, with a divider below it. The row is marked selected
 * when the shared draft is a CurrentCity, and clicking it writes a CurrentCity draft holding
 * cityValue. While cityValue is empty, the row is passed as inactive and clicks change nothing.
 */
package com.belleria.app.ui.signalpublish.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.belleria.app.ui.signalpublish.SignalPublishLocationPickerSpecs

internal class CurrentCityItem(
    private val displayCityTitle: String,
    private val cityValue: String,
    private val draft: MutableState<LocationPickerDraft>,
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        val title = displayCityTitle
        val selected = draft.value is LocationPickerDraft.CurrentCity
        val enabled = cityValue.isNotEmpty()
        // The lambda is remembered by cityValue and draft, so a new city gives a fresh lambda
        // rather than one holding the old value.
        val onClick =
            remember(cityValue, draft) {
                {
                    // The handler checks again that cityValue is not empty, so an empty city never
                    // becomes a CurrentCity draft even if a click gets through.
                    if (cityValue.isNotEmpty()) {
                        draft.value = LocationPickerDraft.CurrentCity(cityValue)
                    }
                }
            }
        LocationPickerCityRow(title = title, selected = selected, active = enabled, onClick = onClick)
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
