/*
 * Builds the image source sheet body by turning the launch inputs into two remembered click
 * actions, one for the album and one for the camera. These actions go with the texts to
 * NcImageUploadSourceSheetContent, whose cancel goes straight to onDismissRequest. Each action is
 * kept across recompositions until one of its own inputs changes.
 */
package com.belleria.core.ui.components

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

/**
 * The text fields feed only the content, and the rest are split between the two actions, with
 * scope and sheetState going to both.
 */
internal class NcImageUploadSourceSheetBody(
    private val title: String,
    private val subtitle: String,
    private val albumTitle: String,
    private val albumSubtitle: String,
    private val cameraTitle: String,
    private val cameraSubtitle: String,
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val onAlbumResults: (suspend (List<Uri>) -> Unit)?,
    private val multipleAlbumLauncher: ManagedActivityResultLauncher<String, List<Uri>>,
    private val albumMimeType: String,
    private val albumLauncher: ManagedActivityResultLauncher<String, Uri>,
    private val context: Context,
    private val filePrefix: String,
    private val applicationContext: Context,
    private val pendingCameraPath: MutableState<String?>,
    private val cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val cameraLaunchErrorMessage: String,
    private val onDismissRequest: () -> Unit,
    private val showCameraPermissionNotice: MutableState<Boolean>
) {
    /**
     * Must be called during composition from inside a ColumnScope, such as a sheet's column
     * content.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // Keyed on exactly the six values the album action captures. If only albumMimeType
        // changes, this block builds a new LaunchAlbumPickerAction, while launchCameraAction keeps
        // its old instance.
        val launchAlbumAction = remember(
            scope,
            sheetState,
            onAlbumResults,
            multipleAlbumLauncher,
            albumMimeType,
            albumLauncher
        ) {
            LaunchAlbumPickerAction(
                scope = scope,
                sheetState = sheetState,
                onAlbumResults = onAlbumResults,
                multipleAlbumLauncher = multipleAlbumLauncher,
                albumMimeType = albumMimeType,
                albumLauncher = albumLauncher
            )
        }
        // The keys match the ten camera fields. The MutableState holders are compared as objects,
        // so a new value inside them does not rebuild the action, but a different holder does.
        val launchCameraAction = remember(
            scope,
            sheetState,
            context,
            filePrefix,
            applicationContext,
            pendingCameraPath,
            cameraLauncher,
            cameraLaunchErrorMessage,
            onDismissRequest,
            showCameraPermissionNotice
        ) {
            LaunchCameraAction(
                scope = scope,
                sheetState = sheetState,
                context = context,
                filePrefix = filePrefix,
                applicationContext = applicationContext,
                cameraLauncher = cameraLauncher,
                pendingCameraPath = pendingCameraPath,
                cameraLaunchErrorMessage = cameraLaunchErrorMessage,
                onDismissRequest = onDismissRequest,
                showCameraPermissionNotice = showCameraPermissionNotice
            )
        }

        // Titles and subtitles are not remember keys, so new texts reach the content without
        // recreating either action. onDismissRequest also serves as the cancel handler here.
        NcImageUploadSourceSheetContent(
            title = title,
            subtitle = subtitle,
            albumTitle = albumTitle,
            albumSubtitle = albumSubtitle,
            cameraTitle = cameraTitle,
            cameraSubtitle = cameraSubtitle,
            onAlbumClick = launchAlbumAction,
            onCameraClick = launchCameraAction,
            onCancel = onDismissRequest
        )
    }
}
