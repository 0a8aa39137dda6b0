/*
 * Packages the camera launch as a no-argument function, so a click callback carries everything
 * launchCamera takes: scope, sheet state, both contexts, file prefix, camera launcher, error text,
 * dismiss callback and two MutableState holders. Each call forwards them unchanged. Only
 * references to the holders are kept, so reads and writes through them use the owner's current
 * state.
 */
package com.belleria.core.ui.components

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Abre a camera. */
internal class LaunchCameraAction(
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val context: Context,
    private val filePrefix: String,
    private val applicationContext: Context,
    private val cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val pendingCameraPath: MutableState<String?>,
    private val cameraLaunchErrorMessage: String,
    private val onDismissRequest: () -> Unit,
    private val showCameraPermissionNotice: MutableState<Boolean>
) : () -> Unit {
    /**
     * Holds nothing beyond the constructor values, so each invocation repeats the same call.
     */
    override fun invoke() {
        launchCamera(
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
}
