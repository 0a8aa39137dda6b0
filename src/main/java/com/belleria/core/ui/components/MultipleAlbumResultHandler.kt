package com.belleria.core.ui.components

import android.net.Uri
import kotlinx.coroutines.CoroutineScope

/** Encaminha as imagens escolhidas no album, se houver quem as receba, e fecha a folha. */
internal class MultipleAlbumResultHandler(
    private val onAlbumResults: (suspend (List<Uri>) -> Unit)?,
    private val uris: List<Uri>,
    private val onDismissRequest: () -> Unit
) {
    /**
     * With no onAlbumResults, the uris are dropped but the sheet still closes. An empty list is
     * still forwarded.
     */
    suspend operator fun CoroutineScope.invoke() {
        onAlbumResults?.invoke(uris)
        closeSheet(onDismissRequest)
    }
}
