/*
 * Deletes the given file when the owning Compose effect is disposed; a failed delete is ignored.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.runtime.DisposableEffectResult
import java.io.File

internal class AssistantWorkImagePreviewDisposer(
    private val file: File,
) : DisposableEffectResult {
    override fun dispose() {
        file.delete()
    }
}
