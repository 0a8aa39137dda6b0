package com.belleria.core.ui.components

import android.net.Uri
import kotlinx.coroutines.CoroutineScope

/** Entrega a foto tirada pela camera e fecha a folha. */
internal class CameraResultHandler(
    private val onResult: suspend (Uri) -> Unit,
    private val uri: Uri?,
    private val onDismissRequest: () -> Unit
) {
    /**
     * The uri must be non-null here. A null one throws at the !! before onResult or closeSheet
     * runs.
     */
    suspend operator fun CoroutineScope.invoke() {
        onResult(uri!!)
        closeSheet(onDismissRequest)
    }
}
