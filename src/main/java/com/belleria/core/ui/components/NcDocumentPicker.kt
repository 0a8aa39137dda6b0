/*
 * Wraps the system open-document and create-document launchers as remembered Compose callbacks.
 * Calling the returned function opens the system chooser, and the picked URIs, or null when
 * creation is cancelled, arrive through onResult.
 */
package com.belleria.core.ui.components

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberNcDocumentPicker(
    mediaTypes: List<String>,
    onResult: (List<Uri>) -> Unit,
): () -> Unit {
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenMultipleDocuments(),
        onResult = onResult,
    )
    // Keyed on mediaTypes, so a changed list produces a new callback.
    return remember(launcher, mediaTypes) {
        {
            launcher.launch(
                mediaTypes.takeIf { it.isNotEmpty() }?.toTypedArray() ?: arrayOf("*/*"),
            )
        }
    }
}

@Composable
fun rememberNcDocumentSaver(
    mediaType: String,
    onResult: (Uri?) -> Unit,
): (String) -> Unit {
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument(mediaType),
        onResult = onResult,
    )
    return remember(launcher) {
        { suggestedFileName -> launcher.launch(suggestedFileName) }
    }
}
