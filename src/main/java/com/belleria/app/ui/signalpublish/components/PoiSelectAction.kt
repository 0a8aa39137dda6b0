/*
 * A click action, as a plain function object, that replaces the shared draft with a Poi draft for
 * its item.
 */
package com.belleria.app.ui.signalpublish.components

import androidx.compose.runtime.MutableState

import com.belleria.app.data.model.PoiItem

internal class PoiSelectAction(
    private val item: PoiItem,
    private val draft: MutableState<LocationPickerDraft>,
) : () -> Unit {

    override fun invoke() {
        draft.value = LocationPickerDraft.Poi(item)
    }
}
