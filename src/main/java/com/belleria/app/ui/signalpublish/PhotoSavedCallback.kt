/*
 * Once CameraX has saved the photo to the given file, passes it to the view model as a file Uri
 * tagged "camera_photo".
 */
package com.belleria.app.ui.signalpublish

import android.net.Uri
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import java.io.File

internal class PhotoSavedCallback(
        private val viewModel: SignalPublishViewModel,
        private val photoFile: File
) : ImageCapture.OnImageSavedCallback {
    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        viewModel.onPhotoCaptured(Uri.fromFile(photoFile), "camera_photo")
    }

    override fun onError(exception: ImageCaptureException) = Unit
}
