package com.belleria.core.ui.components

import android.net.Uri
import kotlinx.coroutines.CoroutineScope

/** Entrega a imagem escolhida no album e fecha a folha. */
internal class AlbumResultHandler(
    private val onResult: suspend (Uri) -> Unit,
    private val uri: Uri,
    private val onDismissRequest: () -> Unit
) {
    /**
     * Order matters: the result is delivered first and only then is the sheet closed. If onResult
     * throws, closeSheet is skipped.
     */
    suspend operator fun CoroutineScope.invoke() {
        onResult(uri)
        closeSheet(onDismissRequest)
    }
}
