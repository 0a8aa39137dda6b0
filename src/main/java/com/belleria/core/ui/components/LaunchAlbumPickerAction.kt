/*
 * Packages the album picker launch as a no-argument function, so a click callback can carry the
 * scope, sheet state, result callback, both launchers and MIME type. Each call passes them
 * unchanged to launchAlbumPicker, and this class picks neither launcher itself.
 */
package com.belleria.core.ui.components

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.SheetState
import android.net.Uri
import kotlinx.coroutines.CoroutineScope

/** Abre o seletor de album. */
internal class LaunchAlbumPickerAction(
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val onAlbumResults: (suspend (List<Uri>) -> Unit)?,
    private val multipleAlbumLauncher: ManagedActivityResultLauncher<String, List<Uri>>,
    private val albumMimeType: String,
    private val albumLauncher: ManagedActivityResultLauncher<String, Uri>
) : () -> Unit {
    /**
     * Keeps no state of its own, so every click repeats the same call.
     */
    override fun invoke() {
        launchAlbumPicker(
            scope = scope,
            sheetState = sheetState,
            onAlbumResults = onAlbumResults,
            multipleAlbumLauncher = multipleAlbumLauncher,
            albumMimeType = albumMimeType,
            albumLauncher = albumLauncher
        )
    }
}
