/*
 * Builds a click handler that toggles a URI in the shared selection, showing a limit prompt
 * instead of adding past maxSelectable.
 */
package com.belleria.app.ui.signalpublish

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.belleria.core.ui.components.NcWeakPrompt

internal fun ToggleUriSelection(
    uri: Uri,
    maxSelectable: Int,
    selected: MutableState<List<Uri>>,
): () -> Unit = {
    if (uri in selected.value) {
        // Removes the URI and keeps the remaining picks in their order.
        selected.value = selected.value.filter { it != uri }
    } else if (selected.value.size >= maxSelectable) {
        // The list is left unchanged here.
        NcWeakPrompt.show(SignalPublishPhotoLimits.overLimitMessage(maxSelectable))
    } else {
        selected.value = selected.value + uri
    }
}
