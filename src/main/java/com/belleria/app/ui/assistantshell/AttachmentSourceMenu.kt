/*
 * Renders a vertical menu of attachment sources whose buttons each close the menu by setting
 * showAttachmentSources to false before acting. The image button only sets the caller-owned
 * showImageSource flag so another view can show the image source, while the document button calls
 * pickDocuments directly. All state is shared through MutableState fields that the caller holds.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment

import com.belleria.feature.sidecar.domain.SidecarSupportedFileType

private class AttachmentSourceMenu(
    private val supportedFileTypes: List<SidecarSupportedFileType>,
    private val showImageSource: MutableState<Boolean>,
    private val pickDocuments: () -> Unit,
    private val showAttachmentSources: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The image source is only offered when some supported type is an image.
            if (supportedFileTypes.any { it.mediaType.startsWith("image/") }) {
                // Both flags are written in one click handler, so the menu hides and the image
                // source shows together on the next recomposition.
                TextButton(
                    onClick = {
                        showAttachmentSources.value = false
                        showImageSource.value = true
                    },
                ) { Text("图片") }
            }
            // Always shown, even when supportedFileTypes is empty, and the menu is already hidden
            // by the time pickDocuments runs.
            TextButton(
                onClick = {
                    showAttachmentSources.value = false
                    pickDocuments()
                },
            ) { Text("文件") }
        }
    }
}
