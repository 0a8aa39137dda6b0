/*
 * Renders one album grid cell by finding the URI's place in the shared selection and giving the
 * thumbnail a remembered toggle handler.
 */
package com.belleria.app.ui.signalpublish

import android.net.Uri
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
private fun LazyGridItemScope.GridAlbumItemContent(
    index: Int,
    items: List<Uri>,
    maxSelectable: Int,
    selected: MutableState<List<Uri>>,
) {
    val uri = items[index]
    // This is -1 when the URI is unselected, otherwise its zero-based pick order, so the second
    // pick gives 1.
    val selectionIndex = selected.value.indexOf(uri)
    // The handler is rebuilt only when uri or maxSelectable changes.
    val onClick = remember(uri, maxSelectable) {
        ToggleUriSelection(
            uri = uri,
            maxSelectable = maxSelectable,
            selected = selected,
        )
    }
    AlbumPickerThumb(
        uri = uri,
        selectionIndex = selectionIndex,
        onClick = onClick,
    )
}
