/*
 * Renders the row that hides the location as a lazy list item, with a divider below it. The row is
 * marked selected when the shared draft is Hidden. Clicking it sets the draft to Hidden, which
 * replaces any CurrentCity or Poi value other rows may have written to the same state.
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

internal class HiddenRowItem(
    private val draft: MutableState<LocationPickerDraft>,
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        val selected = draft.value is LocationPickerDraft.Hidden
        // The lambda is remembered per draft instance, so recomposition keeps passing the same
        // handler to the row.
        val onClick =
            remember(draft) {
                {
                    draft.value = LocationPickerDraft.Hidden
                }
            }
        LocationPickerHideRow(selected = selected, onClick = onClick)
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
