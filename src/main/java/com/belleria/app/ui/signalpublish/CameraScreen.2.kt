package com.belleria.app.ui.signalpublish

import android.net.Uri
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.VideoCapture
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.belleria.app.data.model.SignalPublishConfigResponse
import com.belleria.app.util.FileLog

private fun flashModeOf(state: State<CameraFlashMode>): CameraFlashMode = state.value

private fun setImageCapture(state: MutableState<ImageCapture?>, value: ImageCapture) {
    state.value = value
}

private fun setVideoCapture(state: MutableState<VideoCapture<Recorder>?>, value: VideoCapture<Recorder>) {
    state.value = value
}

private fun setPreviewView(state: MutableState<PreviewView?>, value: PreviewView) {
    state.value = value
}


/**
 * 将 [CameraFlashMode] 映射到 CameraX [ImageCapture.FLASH_MODE_AUTO] / [FLASH_MODE_ON] / [FLASH_MODE_OFF]。
 */
private fun CameraFlashMode.toImageCaptureFlashInt(): Int =
    when (this) {
        CameraFlashMode.AUTO -> ImageCapture.FLASH_MODE_AUTO
        CameraFlashMode.ON -> ImageCapture.FLASH_MODE_ON
        CameraFlashMode.OFF -> ImageCapture.FLASH_MODE_OFF
    }

private fun imageCaptureOf(state: MutableState<ImageCapture?>): ImageCapture? = state.value

private fun writeOptionalCount(state: MutableState<Int?>, value: Int?) {
    state.value = value
}

private fun readOptionalInt(state: MutableState<Int?>): Int? = state.value

/**
 * Builds preview, photo and video use cases and binds them to the chosen lens once the camera
 * provider is ready; the callback runs on the main thread.
 */
private fun bindCamera(
    context: android.content.Context,
    lifecycleOwner: LifecycleOwner,
    flashMode: State<CameraFlashMode>,
    imageCapture: MutableState<ImageCapture?>,
    videoCapture: MutableState<VideoCapture<Recorder>?>,
    previewView: PreviewView,
    lensFacing: Int,
    cameraConfig: SignalPublishConfigResponse,
) {
    val providerFuture = ProcessCameraProvider.getInstance(context)
    providerFuture.addListener({
        try {
            val provider = providerFuture.get()
            // Clears earlier bindings first, so binding again (for example after a lens switch)
            // starts from a clean provider.
            provider.unbindAll()

            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(previewView.surfaceProvider)
            }
            // Flash mode is read only once here; the built ImageCapture keeps this value until the
            // camera is bound again.
            val captureFlash = flashModeOf(flashMode)
            val img = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .setFlashMode(captureFlash.toImageCaptureFlashInt())
                .build()
            val recordVideo = cameraConfig.recordVideo
            val selector = QualitySelector.from(qualityForSignalRecordResolution(recordVideo.resolution))
            val recorder = Recorder.Builder()
                .setQualitySelector(selector)
                .setTargetVideoEncodingBitRate(recordVideo.bitrateBps)
                .build()
            val video = VideoCapture.withOutput(recorder)

            // Both states are set before binding, so they hold the new use cases even if
            // bindToLifecycle throws.
            setImageCapture(imageCapture, img)
            setVideoCapture(videoCapture, video)

            // Any value other than LENS_FACING_FRONT selects the back camera.
            val cameraSelector = if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
                CameraSelector.DEFAULT_FRONT_CAMERA
            } else {
                CameraSelector.DEFAULT_BACK_CAMERA
            }
            provider.bindToLifecycle(lifecycleOwner, cameraSelector, preview, img, video)
        } catch (e: Exception) {
            // Failures are only logged. Nothing is rethrown, and the camera stays unbound.
            FileLog.e("SignalCamera", "bindToLifecycle failed", e)
        }
    }, ContextCompat.getMainExecutor(context))
}

private fun readFlagThree(state: MutableState<Boolean>): Boolean = state.value

private fun writeFlagThree(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readAlbumPickerShown(state: MutableState<Boolean>): Boolean = state.value

private fun writeAlbumPickerShown(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/** Opens the album picker, or reports the photo limit when no slots are left. */
private fun launchAlbumImagePicker(
    remainingPhotoSlots: Int,
    viewModel: SignalPublishViewModel,
    albumPickerShown: MutableState<Boolean>,
) {
    // Zero or negative slots report the limit and do not open the picker.
    if (remainingPhotoSlots <= 0) {
        viewModel.notifyPhotoLimitReached()
        return
    }
    writeAlbumPickerShown(albumPickerShown, true)
}

private fun onAlbumPhotosPicked(
    viewModel: SignalPublishViewModel,
    albumPickerShown: MutableState<Boolean>,
    uris: List<Uri>,
) {
    // The picker is marked hidden before the picked URIs, empty or not, are handed to the view
    // model.
    writeAlbumPickerShown(albumPickerShown, false)
    viewModel.appendPhotosFromAlbum(uris)
}
