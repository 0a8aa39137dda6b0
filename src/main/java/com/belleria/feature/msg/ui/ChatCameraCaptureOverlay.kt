/*
 * Shows a full-screen camera overlay for chat in which a tap takes a photo and a long press
 * records a video, then holds the result on a confirm screen until the user sends it or throws it
 * away. Camera and microphone permissions are checked first and requested if missing. bindCamera
 * binds a CameraX preview, image capture and video capture to the lifecycle and hands the two
 * capture objects back into composable state. The shutter gesture reads that state to write a
 * photo or a recording into a temp file. Setting pendingPreview swaps the camera for
 * ChatCameraConfirmPreview, whose cancel deletes the files and whose confirm passes them to the
 * caller's callbacks.
 */
package com.belleria.feature.msg.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.widget.VideoView
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import coil.compose.AsyncImage
import com.belleria.core.ui.components.NcWeakPrompt
import java.io.File
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Recording limit in seconds, used by the timer effect to stop the recording and by the progress
 * ring. The top label's "/ 01:00" text is written separately and does not follow this value.
 */
private const val CHAT_VIDEO_MAX_SECONDS = 60
/**
 * A press held longer than this many milliseconds starts a video; a release before it counts as a
 * tap for a photo.
 */
private const val CHAT_LONG_PRESS_THRESHOLD_MS = 350L

/**
 * The three prefixes go to createChatCameraTempFile and buildChatVideoSendPayload for naming
 * files. onDismiss is wired only to the back button; the photo and video callbacks run only from
 * the confirm screen's confirm action.
 */
@Composable
fun ChatCameraCaptureOverlay(
    modifier: Modifier = Modifier,
    photoPrefix: String,
    videoPrefix: String,
    snapshotPrefix: String,
    onDismiss: () -> Unit,
    onPhotoCaptured: (String) -> Unit,
    onVideoCaptured: (ChatVideoSendPayload) -> Unit,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()
    val permissions = remember {
        arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
        )
    }
    // Starts from the grants already held, so the request below is skipped when both are granted.
    // The launcher result then sets it true only if every returned entry is granted.
    var hasPermissions by remember {
        mutableStateOf(permissions.all { permission -> context.hasPermission(permission) })
    }
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
        onResult = { result -> hasPermissions = result.values.all { granted -> granted } },
    )

    // Filled by bindCamera's callbacks once the camera provider is ready and null before that, so
    // a tap before binding does nothing.
    var imageCapture by remember { mutableStateOf<ImageCapture?>(null) }
    var videoCapture by remember { mutableStateOf<VideoCapture<Recorder>?>(null) }
    // Non-null from the start of a recording until its Finalize event arrives. It drives the timer
    // effect, the top label, the hint text and the shutter's look.
    var activeRecording by remember { mutableStateOf<Recording?>(null) }
    var lensFacing by remember { mutableIntStateOf(CameraSelector.LENS_FACING_BACK) }
    var recordingSeconds by remember { mutableIntStateOf(0) }
    // When set, the whole overlay shows the confirm screen instead of the camera.
    var pendingPreview by remember { mutableStateOf<ChatCameraPendingPreview?>(null) }

    // Runs once on first composition and asks for both permissions only if one is missing.
    LaunchedEffect(Unit) {
        if (!hasPermissions) permissionLauncher.launch(permissions)
    }

    // Counts recorded seconds and stops the recording once the limit is reached.
    LaunchedEffect(activeRecording) {
        // Keyed on activeRecording, so the counter resets whenever a recording starts or finishes.
        // A change of key also cancels the previous loop.
        recordingSeconds = 0
        if (activeRecording != null) {
            // Waits a full second before the first increment, so the counter reads 1 after one
            // second of recording, not immediately.
            delay(1000)
            while (true) {
                recordingSeconds += 1
                // At 60 it stops the recording. The Finalize callback later clears
                // activeRecording, which restarts this effect and resets the counter to 0.
                if (recordingSeconds >= CHAT_VIDEO_MAX_SECONDS) activeRecording?.stop()
                if (activeRecording == null || recordingSeconds >= CHAT_VIDEO_MAX_SECONDS) break
                delay(1000)
            }
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.TopStart,
    ) {
        // Local copy so the smart cast to non-null holds inside the call below.
        val preview = pendingPreview
        if (preview != null) {
            // Returning from the Box afterwards skips the camera view, top bar and shutter. The
            // camera AndroidView then leaves composition and its DisposableEffect unbinds the
            // camera.
            ChatCameraConfirmPreview(
                preview = preview,
                onCancel = {
                    when (val current = pendingPreview) {
                        is ChatCameraPendingPreview.Photo -> runCatching { File(current.filePath).delete() }
                        is ChatCameraPendingPreview.Video -> {
                            // Each delete is wrapped on its own so a failure on the video file
                            // doesn't skip deleting the snapshot.
                            runCatching { File(current.payload.videoPath).delete() }
                            runCatching { File(current.payload.snapshotPath).delete() }
                        }
                        null -> Unit
                    }
                    pendingPreview = null
                },
                onConfirm = {
                    when (val current = pendingPreview) {
                        is ChatCameraPendingPreview.Photo -> onPhotoCaptured(current.filePath)
                        is ChatCameraPendingPreview.Video -> onVideoCaptured(current.payload)
                        null -> Unit
                    }
                    pendingPreview = null
                },
            )
            return@Box
        }

        if (hasPermissions) {
            // Kept so the lens-switch effect below can rebind to the same view without recreating
            // it.
            var previewView by remember { mutableStateOf<PreviewView?>(null) }
            AndroidView(
                factory = { viewContext ->
                    PreviewView(viewContext).also { created ->
                        previewView = created
                        // The first bind happens when the view is created, using the lens value at
                        // that moment.
                        bindCamera(
                            context = context,
                            lifecycleOwner = lifecycleOwner,
                            lensFacing = lensFacing,
                            onImageCapture = { imageCapture = it },
                            onVideoCapture = { videoCapture = it },
                            previewView = created,
                        )
                    }
                },
                modifier = Modifier.fillMaxSize(),
            )
            // Rebinds whenever lensFacing changes. It does nothing while the view has not been
            // created yet. bindCamera unbinds everything first, so repeated binds replace the
            // earlier use cases.
            LaunchedEffect(lensFacing) {
                previewView?.let { view ->
                    bindCamera(
                        context = context,
                        lifecycleOwner = lifecycleOwner,
                        lensFacing = lensFacing,
                        onImageCapture = { imageCapture = it },
                        onVideoCapture = { videoCapture = it },
                        previewView = view,
                    )
                }
            }
            // Releases the camera when this view leaves composition, such as when the overlay is
            // dismissed or the confirm preview replaces it.
            DisposableEffect(Unit) {
                onDispose {
                    // Unbinding waits for the provider future and runs on the main executor, the
                    // same way bindCamera does.
                    val providerFuture = ProcessCameraProvider.getInstance(context)
                    providerFuture.addListener({
                        runCatching { providerFuture.get().unbindAll() }
                    }, ContextCompat.getMainExecutor(context))
                }
            }
        } else {
            // Without permissions only this message replaces the preview. The top bar and shutter
            // are still drawn, but their gesture handlers return early on hasPermissions.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "需要相机和麦克风权限",
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onDismiss, modifier = Modifier.size(40.dp)) {
                NcBackIcon(tint = Color.White, size = 18.dp)
            }
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.Center,
            ) {
                // While recording, formatRecording(7) gives "00:07" in the label; otherwise the
                // text is empty so the row keeps its layout.
                Text(
                    text = if (activeRecording != null) {
                        "录制 ${formatRecording(recordingSeconds)} / 01:00"
                    } else {
                        ""
                    },
                    color = Color.White.copy(alpha = 0.88f),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
            // Flipping lensFacing triggers the LaunchedEffect above, which rebinds with the other
            // camera.
            IconButton(
                onClick = {
                    lensFacing = if (lensFacing == CameraSelector.LENS_FACING_BACK) {
                        CameraSelector.LENS_FACING_FRONT
                    } else {
                        CameraSelector.LENS_FACING_BACK
                    }
                },
                modifier = Modifier.size(40.dp),
            ) {
                Ic(
                    icon = "refresh",
                    size = 11.dp,
                    color = Color.White,
                    contentDescription = "切换摄像头",
                )
            }
        }

        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = if (activeRecording != null) "松开结束录制" else "点击拍摄照片，长按拍摄视频",
                color = Color.White.copy(alpha = 0.9f),
                fontSize = 16.sp,
            )

            // pointerInput is keyed on hasPermissions, so the gesture detector restarts when
            // permission changes. The other state is read from delegated state at event time.
            Box(
                modifier = Modifier
                    .size(78.dp)
                    .pointerInput(hasPermissions) {
                        // For a short press, onPress returns early and onTap takes the photo. Past
                        // the threshold, onPress records until release.
                        detectTapGestures(
                            onPress = {
                                if (!hasPermissions || activeRecording != null) return@detectTapGestures
                                // A release before the threshold is handled as a tap.
                                val released = withTimeoutOrNull(CHAT_LONG_PRESS_THRESHOLD_MS) {
                                    // withTimeoutOrNull gives null only when the threshold passes
                                    // with the finger still down. A release or cancellation before
                                    // that returns a Boolean, which is non-null, so no recording
                                    // starts.
                                    tryAwaitRelease()
                                }
                                if (released != null) return@detectTapGestures
                                val capture = videoCapture ?: return@detectTapGestures
                                val file = createChatCameraTempFile(context, videoPrefix)
                                val pendingRecording = capture.output
                                    .prepareRecording(context, FileOutputOptions.Builder(file).build())
                                    .let { prepared ->
                                        if (context.hasPermission(Manifest.permission.RECORD_AUDIO)) {
                                            prepared.withAudioEnabled()
                                        } else {
                                            prepared
                                        }
                                    }
                                activeRecording = pendingRecording.start(
                                    ContextCompat.getMainExecutor(context),
                                ) { event ->
                                    if (event is VideoRecordEvent.Finalize) {
                                        // Finalize is the last event of a recording. Clearing
                                        // activeRecording ends the timer and returns the shutter
                                        // to its idle look.
                                        activeRecording = null
                                        if (!event.hasError()) {
                                            // The payload is built from the recorded file in a
                                            // coroutine from the composition scope before the
                                            // confirm screen is shown.
                                            scope.launch {
                                                pendingPreview =
                                                    ChatCameraPendingPreview.Video(
                                                        buildChatVideoSendPayload(
                                                            context = context,
                                                            videoFile = file,
                                                            snapshotPrefix = snapshotPrefix,
                                                        ),
                                                    )
                                            }
                                        } else {
                                            // A failed recording leaves no preview, and its file
                                            // is removed.
                                            file.delete()
                                        }
                                    }
                                }
                                try {
                                    // Suspends until the finger lifts or the gesture is cancelled.
                                    // The finally block stops the recording in both cases,
                                    // including when the pointerInput coroutine is cancelled.
                                    tryAwaitRelease()
                                } finally {
                                    // stop() does not clear activeRecording itself; that happens
                                    // in the Finalize callback above, which arrives
                                    // asynchronously.
                                    activeRecording?.stop()
                                }
                            },
                            onTap = {
                                if (!hasPermissions || activeRecording != null) return@detectTapGestures
                                val capture = imageCapture ?: return@detectTapGestures
                                val file = createChatCameraTempFile(context, photoPrefix)
                                capture.takePicture(
                                    ImageCapture.OutputFileOptions.Builder(file).build(),
                                    ContextCompat.getMainExecutor(context),
                                    object : ImageCapture.OnImageSavedCallback {
                                        // A successful save switches the overlay to the confirm
                                        // screen for this file.
                                        override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                                            pendingPreview = ChatCameraPendingPreview.Photo(file.absolutePath)
                                        }

                                        // On error the temp file is deleted and the camera stays
                                        // shown.
                                        override fun onError(exception: ImageCaptureException) {
                                            runCatching { file.delete() }
                                        }
                                    },
                                )
                            },
                        )
                    },
                contentAlignment = Alignment.Center,
            ) {
                if (activeRecording != null) {
                    // For example, 15 seconds gives 15 / 60 = 0.25, which the red arc draws as a
                    // 90° sweep. The clamp keeps the sweep within one full turn.
                    val progress = (recordingSeconds / CHAT_VIDEO_MAX_SECONDS.toFloat()).coerceIn(0f, 1f)
                    // The faint full circle is drawn first as the track. The red arc is drawn over
                    // it starting at -90°, the top, going clockwise.
                    Canvas(modifier = Modifier.size(82.dp)) {
                        drawArc(
                            color = Color.White.copy(alpha = 0.22f),
                            startAngle = -90f,
                            sweepAngle = 360f,
                            useCenter = false,
                            style = Stroke(width = 5.dp.toPx()),
                        )
                        drawArc(
                            color = Color(0xFFFF5A5F),
                            startAngle = -90f,
                            sweepAngle = 360f * progress,
                            useCenter = false,
                            style = Stroke(width = 5.dp.toPx(), cap = StrokeCap.Round),
                        )
                    }
                    // The recording look is a red ring with a red rounded square inside.
                    Box(
                        modifier = Modifier
                            .size(76.dp)
                            .border(width = 4.dp, color = Color.Red.copy(alpha = 0.65f), shape = CircleShape),
                    )
                    Box(
                        modifier = Modifier
                            .size(30.dp)
                            .background(Color.Red, RoundedCornerShape(7.dp)),
                    )
                } else {
                    // The idle look is a translucent white ring around a solid white disc.
                    Box(
                        modifier = Modifier
                            .size(76.dp)
                            .border(width = 4.dp, color = Color.White.copy(alpha = 0.45f), shape = CircleShape),
                    )
                    Box(
                        modifier = Modifier
                            .size(60.dp)
                            .background(Color.White, CircleShape),
                    )
                }
            }
        }
    }
}

/**
 * True only when the check returns PERMISSION_GRANTED; denied or any other result gives false.
 */
private fun Context.hasPermission(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}

private fun formatRecording(seconds: Int): String {
    // Negative input is clamped to 0. For example, 75 gives min 1 and sec 15, which formats as
    // "01:15". Locale.US keeps the digits ASCII.
    val safe = seconds.coerceAtLeast(0)
    val min = safe / 60
    val sec = safe % 60
    return String.format(Locale.US, "%02d:%02d", min, sec)
}

/**
 * Works asynchronously: nothing is bound until the provider future completes, and the listener
 * runs on the main executor. Each call unbinds every use case first, so only the latest preview,
 * image capture and video capture stay bound. Any exception inside, from getting the provider
 * through binding, is caught and shown as a short prompt.
 */
private fun bindCamera(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    lensFacing: Int,
    previewView: PreviewView,
    onImageCapture: (ImageCapture?) -> Unit,
    onVideoCapture: (VideoCapture<Recorder>?) -> Unit,
) {
    val providerFuture = ProcessCameraProvider.getInstance(context)
    providerFuture.addListener({
        runCatching {
            val provider = providerFuture.get()
            // Removes the use cases from any earlier bind, such as before a lens switch. The
            // callbacks below then replace the capture objects held in composable state.
            provider.unbindAll()
            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(previewView.surfaceProvider)
            }
            // Latency is favoured over quality, and flash is left on automatic.
            val imageCapture = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .setFlashMode(ImageCapture.FLASH_MODE_AUTO)
                .build()
            val videoCapture = VideoCapture.withOutput(
                Recorder.Builder().build(),
            )
            onImageCapture(imageCapture)
            onVideoCapture(videoCapture)
            // Any value other than LENS_FACING_FRONT selects the default back camera.
            val selector = if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
                CameraSelector.DEFAULT_FRONT_CAMERA
            } else {
                CameraSelector.DEFAULT_BACK_CAMERA
            }
            // Binding to lifecycleOwner lets CameraX open and close the camera as that lifecycle
            // starts and stops.
            provider.bindToLifecycle(lifecycleOwner, selector, preview, imageCapture, videoCapture)
        }.onFailure {
            NcWeakPrompt.show("相机启动失败，请稍后重试")
        }
    }, ContextCompat.getMainExecutor(context))
}

/**
 * Full-screen review of a captured photo or a looping video, with cancel at the top and confirm at
 * the bottom. It only calls back; deleting the files or handing them on is left to the two
 * callbacks.
 */
@Composable
private fun ChatCameraConfirmPreview(
    preview: ChatCameraPendingPreview,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Shared by the touch-swallowing layer below; with indication null, its clicks show no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Box(modifier = Modifier.fillMaxSize()) {
        // Swallows touches so they don't reach the camera layer underneath.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = {},
                ),
        )
        when (preview) {
            is ChatCameraPendingPreview.Photo -> {
                // The photo is loaded from the temp file path and cropped to fill the screen.
                val file = File(preview.filePath)
                AsyncImage(
                    model = file,
                    contentDescription = "拍摄预览",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }

            is ChatCameraPendingPreview.Video -> {
                // The VideoView starts and loops once the player is prepared. On each update it
                // starts again if it is not playing.
                AndroidView(
                    factory = { createdContext ->
                        VideoView(createdContext).apply {
                            setVideoPath(preview.payload.videoPath)
                            setOnPreparedListener { mediaPlayer ->
                                mediaPlayer.isLooping = true
                                start()
                            }
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                    update = {
                        if (!it.isPlaying) it.start()
                    },
                )
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 18.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Tapping cancel calls onCancel; in the overlay that deletes the captured files and
            // returns to the camera.
            Text(
                text = "取消",
                modifier = Modifier.pointerInput(Unit) {
                    detectTapGestures(onTap = { onCancel() })
                },
                color = Color.White,
                fontSize = 20.sp,
            )
            // The duration comes from the video payload, shown with a minimum of 1, so a clip
            // reported as 0 seconds reads "1s".
            if (preview is ChatCameraPendingPreview.Video) {
                Text(
                    text = "${preview.payload.durationSeconds.coerceAtLeast(1)}s",
                    color = Color.White.copy(alpha = 0.9f),
                    fontSize = 14.sp,
                )
            }
        }
        // The padding before the background places the button away from the screen edges. The
        // padding after it widens the green area around the text.
        Text(
            text = "完成",
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .navigationBarsPadding()
                .padding(end = 20.dp, bottom = 24.dp)
                .background(Color(0xFF22C55E), RoundedCornerShape(10.dp))
                .padding(horizontal = 18.dp, vertical = 8.dp)
                .pointerInput(Unit) {
                    // Tapping confirm calls onConfirm; in the overlay that passes the photo path
                    // or video payload to the caller and clears the pending preview.
                    detectTapGestures(onTap = { onConfirm() })
                },
            color = Color.White,
            fontSize = 22.sp,
            textAlign = TextAlign.Center,
        )
    }
}
