/*
 * Connects a WebView's chrome events to Compose state and activity-result launchers. Progress
 * updates are posted through mainHandler into the shared progress and loading state. Geolocation
 * prompts, camera and microphone requests, and file choosers each keep the WebView's callback or
 * request in the matching MutableState before a launcher starts, and it stays there while the
 * result is pending. A new request of the same kind first answers any one still held. File
 * selection goes to the camera for image-only requests with capture enabled, to the photo picker
 * for other image-only requests, and to a generic content intent otherwise or when either of those
 * fails.
 */
package com.belleria.app.ui

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.belleria.core.ui.components.NcPermissionNotice
import com.belleria.core.ui.components.ncCameraPermissionNotice
import java.io.File

/**
 * WebView Chrome 客户端：权限请求 / 进度 / 文件选择 / 拍照捕获。
 */
class AppWebChromeClient(
    private val mainHandler: Handler,
    private val pageLoadProgress: MutableFloatState,
    private val isPageLoading: MutableState<Boolean>,
    private val context: Context,
    private val pendingGeolocationPermission: MutableState<Pair<String, GeolocationPermissions.Callback>?>,
    private val locationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val pendingWebPermissionRequest: MutableState<PermissionRequest?>,
    private val webPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val hostContext: Context,
    private val pendingFilePathCallback: MutableState<ValueCallback<Array<Uri>>?>,
    private val fileChooserLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val pendingCaptureUri: MutableState<Uri?>,
    private val cameraCaptureLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val cameraPermissionNotice: MutableState<NcPermissionNotice?>,
    private val multipleImagePickerLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, List<Uri>>,
    private val imagePickerLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>
) : WebChromeClient() {
    /**
     * The update is posted through mainHandler, not applied inline, so the state write runs as a
     * later message on that handler's thread; newProgress is WebView's 0 to 100 value.
     */
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        mainHandler.post {
            markPageLoadProgress(
                pageProgress = pageLoadProgress,
                isPageLoading = isPageLoading,
                newProgress = newProgress
            )
        }
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?
    ) {
        // Without both an origin and a callback there is nothing to answer, so the prompt is
        // ignored.
        if (origin == null || callback == null) return
        val fineGranted = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        val coarseGranted = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        // Either location permission is enough to allow the origin. For example, fine denied and
        // coarse granted gives invoke(origin, true, false), and retain=false means WebView will
        // ask again next time.
        if (fineGranted || coarseGranted) {
            callback.invoke(origin, true, false)
        } else {
            // An older prompt that is still waiting is denied before it is replaced, so its
            // callback is never left unanswered. runCatching keeps an exception from that stale
            // callback from stopping the new request.
            pendingGeolocationPermission.value?.let { (previousOrigin, previousCallback) ->
                runCatching {
                    previousCallback.invoke(previousOrigin, false, false)
                }
            }
            // The origin and callback are stored before the launch, so they are in place when the
            // permission result arrives.
            pendingGeolocationPermission.value = origin to callback
            locationPermissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        }
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        if (request == null) return
        val requestedResources = request.resources
        val needsAudio = requestedResources.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)
        val needsVideo = requestedResources.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
        // Only audio or video capture maps to Android runtime permissions, so any other resources
        // skip the checks.
        if (!needsAudio && !needsVideo) {
            grantWebPermissionOrDeny(request)
            return
        }

        val audioGranted = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
        val videoGranted = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED

        // Lists only the permissions that are both needed and not held. For example, a request for
        // audio and video while CAMERA is held but RECORD_AUDIO is not gives [RECORD_AUDIO].
        val missingPermissions = buildList {
            if (needsAudio && !audioGranted) add(Manifest.permission.RECORD_AUDIO)
            if (needsVideo && !videoGranted) add(Manifest.permission.CAMERA)
        }
        if (missingPermissions.isEmpty()) {
            // Video-only requests are granted at once. Any request that includes audio takes the
            // posted path, so even the first preparation runs after this method returns.
            if (needsAudio) {
                // 先准备一次麦克风音频，100ms 后再准备一次并授权。
                mainHandler.post {
                    prepareGlobalAudioForWebViewMicrophone(hostContext)
                    mainHandler.postDelayed({
                        prepareGlobalAudioForWebViewMicrophone(hostContext)
                        grantWebPermissionOrDeny(request)
                    }, 100L)
                }
            } else {
                grantWebPermissionOrDeny(request)
            }
        } else {
            // 上一个权限请求若仍未处理，先拒绝，避免其悬空。
            pendingWebPermissionRequest.value?.deny()
            // The request is kept while the system dialog shows only the missing permissions, so
            // it can be granted or denied when the result comes back.
            pendingWebPermissionRequest.value = request
            webPermissionLauncher.launch(missingPermissions.toTypedArray())
        }
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        // Returning true means this client will answer filePathCallback later. Returning false
        // means it will not handle the chooser.
        if (filePathCallback == null) return false
        // Any earlier callback still held is completed with null, which means cancelled, before
        // the new one takes its place.
        pendingFilePathCallback.value?.onReceiveValue(null)
        pendingFilePathCallback.value = filePathCallback
        // A failure on the camera path or the picker path falls through to the intent below
        // instead of returning.
        if (fileChooserParams != null && fileChooserParams.isImageOnlySelection()) {
            if (fileChooserParams.isCaptureEnabled) {
                val captureLaunchResult = runCatching {
                    // The capture target is an empty temp file in cacheDir. It is shared through
                    // the app's "<packageName>.fileprovider" authority so the camera app can write
                    // to it.
                    val captureFile = File.createTempFile(
                        "webview-capture-",
                        ".jpg",
                        context.cacheDir
                    )
                    val captureUri = FileProvider.getUriForFile(
                        context,
                        "${context.packageName}.fileprovider",
                        captureFile
                    )
                    // The URI is stored before the permission check, so it stays set even when the
                    // notice is shown instead of the camera.
                    pendingCaptureUri.value = captureUri
                    val cameraGranted = ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                    if (cameraGranted) {
                        cameraCaptureLauncher.launch(captureUri)
                    } else {
                        // No launch happens here. The block still returns true, so the chooser
                        // counts as handled and pendingFilePathCallback stays waiting.
                        cameraPermissionNotice.value = ncCameraPermissionNotice(
                            "网页拍照上传",
                            "拍摄并上传网页中您主动选择的图片"
                        )
                    }
                    true
                }
                // If creating the file or the URI throws, the capture URI is cleared and control
                // falls through to the intent path, with the callback still held.
                captureLaunchResult.exceptionOrNull()?.let { error ->
                    Log.w("AppWebViewScreen", "onShowFileChooser: camera capture launch failed", error)
                    pendingCaptureUri.value = null
                }
                if (captureLaunchResult.isSuccess) return true
            } else {
                val photoPickerLaunchResult = runCatching {
                    val pickImageRequest = PickVisualMediaRequest(
                        mediaType = ActivityResultContracts.PickVisualMedia.ImageOnly
                    )
                    // allowsMultipleSelection picks the list-returning picker; otherwise the
                    // single-image picker is used.
                    if (fileChooserParams.allowsMultipleSelection()) {
                        multipleImagePickerLauncher.launch(pickImageRequest)
                    } else {
                        imagePickerLauncher.launch(pickImageRequest)
                    }
                    true
                }
                photoPickerLaunchResult.exceptionOrNull()?.let { error ->
                    Log.w("AppWebViewScreen", "onShowFileChooser: photo picker launch failed", error)
                }
                if (photoPickerLaunchResult.isSuccess) return true
            }
        }

        // If the params are null or createIntent throws, this falls back to ACTION_GET_CONTENT for
        // openable images.
        val fileChooserIntent = runCatching {
            fileChooserParams?.createIntent()
        }.getOrNull() ?: Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
        }
        fileChooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return try {
            fileChooserLauncher.launch(fileChooserIntent)
            true
        } catch (error: ActivityNotFoundException) {
            Log.w("AppWebViewScreen", "onShowFileChooser: no handler for intent", error)
            pendingFilePathCallback.value = null
            filePathCallback.onReceiveValue(null)
            false
        }
    }
}
