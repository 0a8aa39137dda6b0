/*
 * Runs the camera step of signal publishing: a full-screen CameraX preview where a tap takes a
 * photo and a long press records a video, plus thumbnails to preview, reorder and delete captures,
 * and a sheet that adds photos or a video from the album. SignalPublishViewModel's uiState decides
 * what is shown (photo list, video URI, recording flag and seconds, video config), and the screen
 * reports captures, recording events and album picks back through view model calls. bindCamera
 * runs from a LaunchedEffect keyed on lens and video config. It writes fresh ImageCapture and
 * VideoCapture instances into MutableState holders that the shutter handlers read when they fire.
 * Flash mode comes in as a State, so each bind reads the current value, and a separate effect
 * reapplies it on change. Camera and audio permissions must both be granted before any of the
 * camera UI is composed.
 */
package com.belleria.app.ui.signalpublish

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cameraswitch
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FlashAuto
import androidx.compose.material.icons.filled.FlashOff
import androidx.compose.material.icons.filled.FlashOn
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import coil.compose.AsyncImage
import com.belleria.app.ui.signalpublish.components.AddMediaBottomSheet
import com.belleria.app.ui.signalpublish.components.AddMediaSheetMode
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.ui.components.NcFullscreenZoomableImagePreviewDialog
import com.belleria.core.ui.icon.NcLucideIcons
import com.belleria.core.ui.interaction.rememberDebouncedOnClick
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.QualitySelector
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleOwner
import com.belleria.app.data.model.SignalPublishConfigResponse
import com.belleria.app.util.FileLog

/**
 * Tag for the Log.e call in the takePicture error callback; bindCamera passes the same text to
 * FileLog directly.
 */
private const val TAG = "SignalCamera"
/**
 * Thumbnail edge length, also used in drag reordering: one slot is this size plus the 8dp LazyRow
 * spacing, so 90dp per position.
 */
internal val CameraThumbSize = 82.dp
internal val CameraThumbCorner = RoundedCornerShape(10.dp)
/**
 * Size of the album button, and also of the next button while it is disabled.
 */
private val SideActionButtonSize = 56.dp
private val SideActionIconSize = 24.dp
/**
 * Square box that wraps each bottom control, so the three columns line up even though the shutter,
 * album and next buttons differ in size.
 */
private val BottomControlIconRowHeight = 72.dp
/**
 * Next button size while it is enabled; when disabled the button falls back to
 * SideActionButtonSize.
 */
private val SignalNextButtonSize = 55.dp
/**
 * Fill for the next button only while it is enabled; the disabled state uses a flat translucent
 * white brush instead.
 */
private val SignalNextGradient = Brush.linearGradient(listOf(Color(0xFF535DFF), Color(0xFF6B53F9)))

/**
 * Small white dot at the top of the centered top-bar column, drawn whether or not a recording is
 * running, with the recording timer below it.
 */
@Composable
private fun CaptureCenterDot() {
    Box(
        Modifier
            .size(6.dp)
            .background(Color.White, CircleShape)
    )
}

/**
 * Camera screen for the signal publish flow; onClose leaves it from the top-bar close button and
 * from the back button on the permission prompt.
 */
@Composable
fun CameraScreen(
    viewModel: SignalPublishViewModel,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    // Owner the camera use cases are bound to, so CameraX starts and stops them with this screen's
    // lifecycle.
    val lifecycleOwner = LocalLifecycleOwner.current
    val uiState by viewModel.uiState.collectAsState()
    // The State object is kept alongside the delegated value so bindCamera, which runs later in a
    // provider listener, can read the mode that is current at bind time.
    val flashModeState = viewModel.cameraFlashMode.collectAsState()
    val flashMode by flashModeState
    // Debounced for the top-bar close button only; the permission prompt's back button calls
    // onClose directly.
    val onCloseDebounced = rememberDebouncedOnClick(onClick = onClose)

    // 相机用例与当前录制
    val imageCaptureState = remember { mutableStateOf<ImageCapture?>(null) }
    // Kept as a MutableState so the non-composable bindCamera can replace it after each bind. It
    // stays null until the first bind finishes, and a tap before that takes no picture.
    var imageCaptureRef by imageCaptureState
    val videoCaptureState = remember { mutableStateOf<VideoCapture<Recorder>?>(null) }
    var videoCaptureRef by videoCaptureState
    // The in-progress video recording. It is set when recording starts and set back to null in the
    // Finalize event, and the auto-stop effect uses it to know a recording exists.
    var recording by remember { mutableStateOf<Recording?>(null) }
    // Holds the CameraSelector lens-facing int, not a selector object; bindCamera turns it into
    // the default front or back camera.
    var cameraSelector by remember { mutableIntStateOf(CameraSelector.LENS_FACING_BACK) }

    // 权限
    val requiredPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    // Checked once when first remembered; true only if both camera and audio permissions are
    // already granted.
    var hasPermissions by remember {
        mutableStateOf(requiredPermissions.all { perm ->
            ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED
        })
    }
    // Both permissions must come back granted; denying either one keeps the permission prompt on
    // screen.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { results ->
        hasPermissions = results.all { it.value }
    }

    // Controls only the opacity of the shutter hint, so its layout space is kept while it is
    // hidden.
    var showShutterHint by remember { mutableStateOf(true) }

    // Runs once on first composition. It asks for missing permissions and starts the location
    // fetch, whatever the permission outcome.
    LaunchedEffect(Unit) {
        if (!hasPermissions) {
            permissionLauncher.launch(requiredPermissions)
        }
        viewModel.fetchLocation()
    }

    // 获得权限后显示拍摄提示，5 秒后隐藏
    LaunchedEffect(hasPermissions) {
        // Placed before the permission gate so it restarts whenever the grant state changes. When
        // permission turns true the hint shows for 5000 ms and then fades to invisible.
        if (hasPermissions) {
            showShutterHint = true
            delay(5000L)
            showShutterHint = false
        }
    }

    // 未获得权限
    if (!hasPermissions) {
        // Permission gate: until both permissions are granted only this prompt is composed, with a
        // button that requests them again and a back button.
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Black),
            contentAlignment = Alignment.Center,
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    "需要相机和麦克风权限",
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                )
                Spacer(Modifier.height(16.dp))
                Button(onClick = { permissionLauncher.launch(requiredPermissions) }) {
                    Text("授权")
                }
                Spacer(Modifier.height(8.dp))
                TextButton(onClick = onClose) { Text("返回") }
            }
        }
        // Early return, so the state, camera binding and controls below are only created once
        // permissions exist.
        return
    }

    // 根据状态决定提示
    val hasMedia = uiState.capturedPhotoUris.isNotEmpty()
    val hasVideo = uiState.capturedVideoUri != null
    val canGoNext = hasMedia || hasVideo
    // Recording must count as able to take more, or the shutter box and its running press handler
    // would leave composition mid-recording and could no longer stop it. For example, an existing
    // video or 18 photos gives false.
    val canTakeMore = when {
        uiState.isVideoRecording -> true
        hasVideo -> false  // 已有视频不可再拍
        uiState.capturedPhotoUris.size >= 18 -> false
        else -> true
    }
    // Counter text above the thumbnails, e.g. with 3 photos it reads 3/18; a video always shows
    // 1/1.
    val hintText = when {
        hasVideo -> "已选择视频 1/1"
        hasMedia -> "已选择图片 ${uiState.capturedPhotoUris.size}/18"
        else -> null
    }

    // 已选有视频时相册按钮禁用
    val canPickPhotoFromAlbum =
        !hasVideo &&
            (uiState.capturedPhotoUris.size < 18 ||
                uiState.capturedPhotoUris.isEmpty())

    // 底部弹窗：默认关闭。
    var showAddMediaSheet by remember { mutableStateOf(false) }
    // Held as a MutableState so launchAlbumImagePicker can open the picker from outside this
    // composable.
    val albumPickerShownState = remember { mutableStateOf(false) }
    var showAlbumPicker by albumPickerShownState
    // Index into capturedPhotoUris shown in the fullscreen dialog, or null when the dialog is
    // closed.
    var previewIndex by remember { mutableStateOf<Int?>(null) }
    // Index of the thumbnail being long-press dragged, or null when no drag is in progress.
    var draggingIndex by remember { mutableStateOf<Int?>(null) }
    // Horizontal drag distance in pixels accumulated since the drag started, reset on end or
    // cancel.
    var dragOffsetX by remember { mutableFloatStateOf(0f) }

    // Closes the add-media sheet once album picking becomes unavailable, for example when a video
    // is added or the 18th photo arrives while the sheet is open.
    LaunchedEffect(canPickPhotoFromAlbum) {
        if (!canPickPhotoFromAlbum) {
            showAddMediaSheet = false
        }
    }

    // 相册可选的剩余张数（已取消的媒体不占位）
    val albumRemainingSlots = SignalPublishPhotoLimits.remainingSlots(
        SignalPublishPhotoLimits.occupiedSlots(
            uiState.capturedPhotoUris.size,
            uiState.mediaItems.count { it.status != PublishMediaItem.Status.Cancelled },
        )
    )

    // Single-item video pick from the system picker; a null uri means the user backed out and is
    // ignored.
    val mediaPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
            viewModel.setCapturedVideoFromAlbum(context, uri)
        }
    }

    Box(Modifier.fillMaxSize()) {
        // Set by the AndroidView factory, which runs once, so the bind effect can attach the
        // preview surface to this view.
        var previewViewRef by remember { mutableStateOf<PreviewView?>(null) }

        // 相机预览（铺满全屏）
        AndroidView(
            factory = { ctx ->
                PreviewView(ctx).also { previewViewRef = it }
            },
            modifier = Modifier.fillMaxSize(),
        )

        // 切换镜头或视频配置变化时重新绑定相机
        LaunchedEffect(cameraSelector, uiState.publishVideoConfig) {
            // The effect reruns only when the lens or the video config changes. Each run rebinds
            // every use case through bindCamera, using the PreviewView created above.
            previewViewRef?.let { view ->
                bindCamera(context, lifecycleOwner, flashModeState, imageCaptureState, videoCaptureState, view, cameraSelector, uiState.publishVideoConfig)
            }
        }

        // Pushes a flash change into the already bound ImageCapture; a rebind picks up the current
        // mode on its own through flashModeState.
        LaunchedEffect(flashMode) {
            imageCaptureRef?.flashMode = when (flashMode) {
                CameraFlashMode.OFF -> ImageCapture.FLASH_MODE_OFF
                CameraFlashMode.ON -> ImageCapture.FLASH_MODE_ON
                CameraFlashMode.AUTO -> ImageCapture.FLASH_MODE_AUTO
            }
        }

        // 录制时长达到上限时自动停止
        LaunchedEffect(uiState.videoRecordingSeconds, uiState.publishVideoConfig, recording) {
            // Stops automatically at the configured maximum. For example, if recordingMaxSeconds()
            // returns 60, the Status event that reports 60 seconds triggers stop(), and the
            // resulting Finalize event clears recording.
            if (uiState.videoRecordingSeconds >= uiState.publishVideoConfig.recordingMaxSeconds() &&
                recording != null
            ) {
                recording?.stop()
            }
        }

        // 顶栏：关闭、录制状态、闪光灯、切换镜头
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Debounced so a quick double tap does not call onClose twice.
            IconButton(onClick = onCloseDebounced, modifier = Modifier.size(40.dp)) {
                Icon(Icons.Filled.Close, contentDescription = "关闭", tint = Color.White)
            }

            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                CaptureCenterDot()
                // Shows elapsed time against the configured maximum, both formatted by
                // formatSignalRecordingDuration, plus a release-to-stop hint while recording.
                if (uiState.isVideoRecording) {
                    Spacer(Modifier.height(6.dp))
                    Text(
                        "录屏 ${formatSignalRecordingDuration(uiState.videoRecordingSeconds)} / " +
                            formatSignalRecordingDuration(uiState.publishVideoConfig.recordingMaxSeconds()),
                        color = Color(0xFFFF8A80),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    Spacer(Modifier.height(2.dp))
                    Text(
                        "松开结束录制",
                        color = Color.White.copy(alpha = 0.7f),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }

            // 闪光灯（图标 + 颜色反馈，三态循环）
            IconButton(
                onClick = {
                    viewModel.cycleFlashMode()
                },
                modifier = Modifier.size(40.dp),
            ) {
                // cycleFlashMode in the view model advances the mode; the icon, description and
                // tint are all derived from the same collected value.
                val flashIcon = when (flashMode) {
                    CameraFlashMode.OFF -> Icons.Filled.FlashOff
                    CameraFlashMode.ON -> Icons.Filled.FlashOn
                    CameraFlashMode.AUTO -> Icons.Filled.FlashAuto
                }
                val flashDescription = when (flashMode) {
                    CameraFlashMode.OFF -> "闪光灯：关"
                    CameraFlashMode.ON -> "闪光灯：开"
                    CameraFlashMode.AUTO -> "闪光灯：自动"
                }
                val flashTint = when (flashMode) {
                    CameraFlashMode.OFF -> Color.White.copy(alpha = 0.55f)
                    CameraFlashMode.ON -> Color(0xFFFFD600)
                    CameraFlashMode.AUTO -> Color.White
                }
                Icon(
                    imageVector = flashIcon,
                    contentDescription = flashDescription,
                    modifier = Modifier.size(28.dp),
                    tint = flashTint,
                )
            }

            // 前后镜头切换
            IconButton(
                onClick = {
                    cameraSelector = if (cameraSelector == CameraSelector.LENS_FACING_BACK) {
                        // Changing cameraSelector re-keys the bind effect, which unbinds
                        // everything and binds new use cases to the other lens.
                        CameraSelector.LENS_FACING_FRONT
                    } else {
                        CameraSelector.LENS_FACING_BACK
                    }
                },
                modifier = Modifier.size(40.dp),
            ) {
                Icon(Icons.Filled.Cameraswitch, contentDescription = "切换摄像头", tint = Color.White)
            }
        }

        // 底控区
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 20.dp)
                .padding(bottom = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // 提示
                if (hintText != null) {
                    Text(
                        text = hintText,
                        color = Color.White.copy(alpha = 0.85f),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.labelSmall,
                    )
                    Spacer(Modifier.height(6.dp))
                }

                Box(Modifier.fillMaxWidth()) {
                    // The reorder hint appears only with two or more photos; the spacer below uses
                    // the same condition so no gap is left with fewer.
                    if (uiState.capturedPhotoUris.size > 1) {
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopStart)
                                .clip(RoundedCornerShape(999.dp))
                                .background(Color.Black.copy(alpha = 0.62f))
                                .padding(horizontal = 5.dp, vertical = 3.dp),
                        ) {
                            Text(
                                "点击预览，拖拽排序",
                                color = Color.White,
                                fontSize = 8.sp,
                                textAlign = TextAlign.Center,
                                lineHeight = 10.sp,
                                maxLines = 1,
                            )
                        }
                    }
                }
                Spacer(Modifier.height(if (uiState.capturedPhotoUris.size > 1) 4.dp else 0.dp))

                // 已拍媒体缩略图
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(CameraThumbSize),
                ) {
                    // The video thumbnail, if any, comes first under the fixed key video. Photos
                    // are keyed by their URI string, so items keep their identity when reordered
                    // or deleted.
                    LazyRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        if (hasVideo) {
                            item(key = "video") {
                                Box(
                                    modifier = Modifier
                                        .size(CameraThumbSize)
                                        .clip(CameraThumbCorner)
                                        .background(Color.Black.copy(alpha = 0.6f)),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    // A video thumbnail shows only a play icon on a dark tile, not
                                    // a frame from the clip.
                                    Icon(Icons.Filled.PlayArrow, null, tint = Color.White)
                                    // 删除按钮
                                    Box(
                                        modifier = Modifier
                                            .align(Alignment.TopEnd)
                                            .size(16.dp)
                                            .clip(CircleShape)
                                            .background(Color.Black.copy(alpha = 0.6f))
                                            .clickable { viewModel.removeVideo() },
                                        contentAlignment = Alignment.Center,
                                    ) {
                                        Icon(Icons.Filled.Close, null, tint = Color.White,
                                            modifier = Modifier.size(12.dp))
                                    }
                                }
                            }
                        }
                        // Each photo thumbnail supports tap to preview, long-press drag to
                        // reorder, and a corner button to delete.
                        itemsIndexed(
                            uiState.capturedPhotoUris,
                            key = { _, uri -> uri.toString() },
                        ) { index, uri ->
                            Box(
                                modifier = Modifier
                                    .size(CameraThumbSize)
                                    .graphicsLayer {
                                        // Only the thumbnail being dragged is shifted; the others
                                        // keep their place until the drop commits a reorder.
                                        translationX = if (draggingIndex == index) dragOffsetX else 0f
                                    }
                                    .clip(CameraThumbCorner)
                                    // 长按拖拽排序
                                    .pointerInput(index) {
                                        // Keyed on index so the gesture handler restarts with the
                                        // new position after a reorder. Dragging begins only after
                                        // a long press. On drop the target is index plus the
                                        // rounded offset over the slot step, clamped to the list.
                                        // For example, at density 3 the step is 270px: index 1
                                        // dragged +400px rounds 1.48 to 1, giving 2; dragged
                                        // -700px rounds -2.59 to -3, clamped to 0.
                                        detectDragGesturesAfterLongPress(
                                            onDragStart = {
                                                draggingIndex = index
                                                dragOffsetX = 0f
                                            },
                                            onDragEnd = {
                                                val step = (CameraThumbSize + 8.dp).toPx()
                                                val target = (index + (dragOffsetX / step).roundToInt())
                                                    .coerceIn(0, uiState.capturedPhotoUris.lastIndex)
                                                if (target != index) {
                                                    // A drop that lands back on the same slot does not
                                                    // call the view model.
                                                    viewModel.reorderCapturedPhoto(index, target)
                                                }
                                                draggingIndex = null
                                                dragOffsetX = 0f
                                            },
                                            onDragCancel = {
                                                draggingIndex = null
                                                dragOffsetX = 0f
                                            },
                                            onDrag = { change, dragAmount ->
                                                change.consume()
                                                dragOffsetX += dragAmount.x
                                            },
                                        )
                                    }
                                    // 点击缩略图放大查看
                                    .clickable { previewIndex = index },
                            ) {
                                // Loads the captured file or album URI and crops it to fill the
                                // square thumbnail.
                                AsyncImage(
                                    model = uri,
                                    contentDescription = null,
                                    contentScale = ContentScale.Crop,
                                    modifier = Modifier.fillMaxSize(),
                                )
                                // 删除按钮
                                Box(
                                    modifier = Modifier
                                        .align(Alignment.TopEnd)
                                        .size(16.dp)
                                        .clip(CircleShape)
                                        .background(Color.Black.copy(alpha = 0.6f))
                                        .clickable { viewModel.removeCapturedPhotoAt(index) },
                                    contentAlignment = Alignment.Center,
                                ) {
                                    // The delete button removes the photo at this item's current
                                    // index through the view model.
                                    Icon(Icons.Filled.Close, null, tint = Color.White,
                                        modifier = Modifier.size(12.dp))
                                }
                            }
                        }
                    }
                }
            }

            // 底控图标行：相册 / 拍摄 / 下一步
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
            ) {
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Box(
                        modifier = Modifier.size(BottomControlIconRowHeight),
                        contentAlignment = Alignment.Center,
                    ) {
                        Box(
                            modifier = Modifier
                                .size(SideActionButtonSize)
                                .alpha(if (canPickPhotoFromAlbum) 1f else 0.4f)
                                .clip(CircleShape)
                                .background(Color.White.copy(alpha = 0.15f))
                                .clickable(enabled = canPickPhotoFromAlbum) {
                                    // Only opens the sheet; the sheet itself is composed further
                                    // down only while album picking is still allowed.
                                    showAddMediaSheet = true
                                },
                            contentAlignment = Alignment.Center,
                        ) {
                            Icon(
                                imageVector = NcLucideIcons.image,
                                contentDescription = "相册",
                                modifier = Modifier.size(SideActionIconSize),
                                tint = Color.White,
                            )
                        }
                    }
                    Spacer(Modifier.height(4.dp))
                    Text(
                        "相册",
                        color = Color.White.copy(alpha = 0.5f),
                        style = MaterialTheme.typography.labelSmall,
                    )
                }

                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Box(
                        modifier = Modifier.size(BottomControlIconRowHeight),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The shutter is removed entirely once no more captures are allowed, for
                        // example after a video is chosen.
                        if (canTakeMore) {
                            // A press held longer than this becomes a video recording; shorter
                            // presses are left to onTap as a photo.
                            val longPressThresholdMs = 350L
                            // 点击拍照，长按录像
                            Box(
                                modifier = Modifier
                                    .size(75.dp)
                                    .pointerInput(Unit) {
                                        // This handler is keyed on Unit and never restarts, so it
                                        // reads captures and state through State delegates or
                                        // viewModel.uiState.value at the moment it fires.
                                        // withTimeoutOrNull returns null only when the finger is
                                        // still down after 350 ms; only then, with a bound
                                        // VideoCapture, does a recording start.
                                        detectTapGestures(
                                            onPress = {
                                                val released = withTimeoutOrNull(longPressThresholdMs) {
                                                    tryAwaitRelease()
                                                }
                                                val capture = videoCaptureRef
                                                if (released == null && capture != null) {
                                                    // Each recording gets a new cache file named with
                                                    // the current millisecond timestamp.
                                                    val file = File(
                                                        context.cacheDir,
                                                        "signal_${System.currentTimeMillis()}.mp4",
                                                    )
                                                    // Audio is included, which relies on the
                                                    // RECORD_AUDIO permission granted at the gate.
                                                    // Events arrive on the main executor, and Status
                                                    // converts the recorded nanoseconds to whole seconds
                                                    // by truncation, e.g. 12.9 s reports 12.
                                                    recording = capture.output
                                                        .prepareRecording(
                                                            context,
                                                            FileOutputOptions.Builder(file).build(),
                                                        )
                                                        .withAudioEnabled()
                                                        .start(ContextCompat.getMainExecutor(context)) { event ->
                                                            when (event) {
                                                                is VideoRecordEvent.Start ->
                                                                    viewModel.onVideoRecordingStarted()
                                                                is VideoRecordEvent.Status ->
                                                                    viewModel.onVideoRecordingProgress(
                                                                        TimeUnit.NANOSECONDS.toSeconds(
                                                                            event.recordingStats.recordedDurationNanos
                                                                        ).toInt()
                                                                    )
                                                                is VideoRecordEvent.Finalize -> {
                                                                    // Finalize clears the recording handle first. The
                                                                    // view model then gets null if the recording ended
                                                                    // with an error, otherwise the file URI.
                                                                    recording = null
                                                                    viewModel.onVideoRecordingFinished(
                                                                        if (event.hasError()) null else Uri.fromFile(file)
                                                                    )
                                                                }
                                                            }
                                                        }
                                                    // Suspends until the finger lifts, then stops the
                                                    // recording; if the auto-stop already ended it,
                                                    // recording is null and nothing is called.
                                                    tryAwaitRelease()
                                                    recording?.stop()
                                                }
                                            },
                                            onTap = {
                                                val state = viewModel.uiState.value
                                                if (state.capturedVideoUri == null &&
                                                    state.capturedPhotoUris.size < 18
                                                ) {
                                                    // Re-reads the live uiState rather than values from
                                                    // the first composition, and checks again for no
                                                    // video and fewer than 18 photos before shooting.
                                                    val capture = imageCaptureRef
                                                    if (capture != null) {
                                                        val file = File(
                                                            context.cacheDir,
                                                            "signal_${System.currentTimeMillis()}.jpg",
                                                        )
                                                        // Writes the JPEG straight to the cache file. On
                                                        // success the file URI goes to the view model; a
                                                        // failure is only logged and nothing changes on
                                                        // screen.
                                                        capture.takePicture(
                                                            ImageCapture.OutputFileOptions.Builder(file).build(),
                                                            ContextCompat.getMainExecutor(context),
                                                            object : ImageCapture.OnImageSavedCallback {
                                                                override fun onImageSaved(
                                                                    outputFileResults: ImageCapture.OutputFileResults,
                                                                ) {
                                                                    viewModel.onPhotoCaptured(Uri.fromFile(file))
                                                                }

                                                                override fun onError(exception: ImageCaptureException) {
                                                                    Log.e(TAG, "takePicture failed", exception)
                                                                }
                                                            },
                                                        )
                                                    }
                                                }
                                            },
                                        )
                                    },
                                contentAlignment = Alignment.Center,
                            ) {
                                // While recording the shutter shows a red ring with a red rounded
                                // square; otherwise a faint ring around a white disc.
                                if (uiState.isVideoRecording) {
                                    Box(
                                        Modifier
                                            .size(75.dp)
                                            .border(3.dp, Color.Red.copy(alpha = 0.6f), CircleShape)
                                    )
                                    Box(
                                        Modifier
                                            .size(28.dp)
                                            .background(Color.Red, RoundedCornerShape(6.dp))
                                    )
                                } else {
                                    Box(
                                        Modifier
                                            .size(75.dp)
                                            .border(3.dp, Color.White.copy(alpha = 0.2f), CircleShape)
                                    )
                                    Box(
                                        Modifier
                                            .size(57.dp)
                                            .background(Color.White, CircleShape)
                                    )
                                }
                            }
                        }
                    }
                    // The hint keeps its space at zero alpha after the five-second timer, so the
                    // bottom row does not shift.
                    if (canTakeMore) {
                        Spacer(Modifier.height(4.dp))
                        Text(
                            "拍照/长按录像",
                            modifier = Modifier.alpha(if (showShutterHint) 1f else 0f),
                            color = Color.White.copy(alpha = 0.5f),
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }

                // 下一步按钮
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Box(
                        modifier = Modifier.size(BottomControlIconRowHeight),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The next button is hidden while recording, leaving its 72dp box empty so
                        // the row layout holds.
                        if (!uiState.isVideoRecording) {
                            val nextButtonSize = if (canGoNext) SignalNextButtonSize else SideActionButtonSize
                            Box(
                                modifier = Modifier
                                    .size(nextButtonSize)
                                    .alpha(if (canGoNext) 1f else 0.4f)
                                    .clip(CircleShape)
                                    .background(
                                        brush = if (canGoNext) {
                                            SignalNextGradient
                                        } else {
                                            Brush.linearGradient(
                                                listOf(
                                                    Color.White.copy(alpha = 0.15f),
                                                    Color.White.copy(alpha = 0.15f),
                                                )
                                            )
                                        },
                                        shape = CircleShape,
                                    )
                                    .clickable(enabled = canGoNext) {
                                        if (canGoNext) {
                                            // Moves the publish flow on to the voice step with the
                                            // current selection.
                                            viewModel.goToVoiceFromCamera()
                                        }
                                    },
                                contentAlignment = Alignment.Center,
                            ) {
                                Icon(
                                    imageVector = NcLucideIcons.arrowRight,
                                    contentDescription = "下一步",
                                    modifier = Modifier.size(if (canGoNext) 19.dp else SideActionIconSize),
                                    tint = Color.White,
                                )
                            }
                        }
                    }
                    Spacer(Modifier.height(4.dp))
                    Text(
                        "下一步",
                        color = Color.White.copy(alpha = 0.5f),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }

            // No bottom hint while recording; otherwise one text when a video is done and another
            // when nothing is chosen yet.
            val bottomHint = if (uiState.isVideoRecording) {
                null
            } else if (hasVideo) {
                "已完成拍摄，点击下一步继续"
            } else {
                "拍摄或上传你想发布的内容"
            }
            if (bottomHint != null) {
                Text(
                    bottomHint,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp, bottom = 24.dp),
                    color = Color.White.copy(alpha = 0.5f),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }

        // With no photos the sheet offers both images and video; once photos exist it offers
        // images only. The callbacks are, in order, dismiss, open the image picker, and launch the
        // single-video system picker.
        if (showAddMediaSheet && canPickPhotoFromAlbum) {
            AddMediaBottomSheet(
                if (uiState.capturedPhotoUris.isEmpty()) AddMediaSheetMode.Both else AddMediaSheetMode.ImagesOnly,
                { showAddMediaSheet = false },
                { launchAlbumImagePicker(albumRemainingSlots, viewModel, albumPickerShownState) },
                {
                    mediaPicker.launch(
                        PickVisualMediaRequest(mediaType = ActivityResultContracts.PickVisualMedia.VideoOnly)
                    )
                },
            )
        }

        // In-app album picker limited to albumRemainingSlots; on confirm it closes itself and then
        // appends the chosen URIs.
        if (showAlbumPicker) {
            SignalPublishAlbumPicker(
                albumRemainingSlots,
                { showAlbumPicker = false },
                { uris ->
                    showAlbumPicker = false
                    viewModel.appendPhotosFromAlbum(uris)
                },
            )
        }
    }

    // 全屏预览已拍图片，索引越界时关闭
    previewIndex?.let { index ->
        val previewUrls = uiState.capturedPhotoUris.map { it.toString() }
        // Guards against a stale index, for example after deleting the last photo while its
        // preview index was still set; an out-of-range index resets previewIndex, which triggers
        // recomposition without a dialog.
        if (index >= 0 && index < previewUrls.size) {
            // Each preview URL is passed through processedImageUrl with the FullscreenPreview
            // usage before the dialog loads it.
            NcFullscreenZoomableImagePreviewDialog(
                previewUrls,
                index,
                { previewIndex = null },
                { raw ->
                    MediaUrlUtils.processedImageUrl(raw, MediaUrlUtils.SignalImageUsage.FullscreenPreview)
                },
            )
        } else {
            previewIndex = null
        }
    }
}

/**
 * Reads the State at call time, so bindCamera gets the flash mode that is current when the
 * provider becomes ready, not when the effect started.
 */
private fun flashModeOf(state: State<CameraFlashMode>): CameraFlashMode = state.value

/**
 * Called by bindCamera to publish the newly built ImageCapture to the screen's holder.
 */
private fun setImageCapture(state: MutableState<ImageCapture?>, value: ImageCapture) {
    state.value = value
}

/**
 * Called by bindCamera to publish the newly built VideoCapture to the screen's holder.
 */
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
 * Binds preview, photo capture and video capture to one lens. The work runs asynchronously once
 * the camera provider future completes, and is driven by CameraScreen's bind effect.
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
    // The provider comes back as a future; the listener runs on the main executor, and get() is
    // called only from inside that listener.
    val providerFuture = ProcessCameraProvider.getInstance(context)
    providerFuture.addListener({
        try {
            val provider = providerFuture.get()
            // Clears every use case bound earlier, so a rebind for a new lens or config does not
            // leave the previous preview and captures attached alongside the new ones.
            provider.unbindAll()

            // Connects the camera frames to the PreviewView's surface.
            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(previewView.surfaceProvider)
            }
            val captureFlash = flashModeOf(flashMode)
            // Latency-first capture mode, starting with the flash mode read through flashModeOf.
            val img = ImageCapture.Builder()
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .setFlashMode(captureFlash.toImageCaptureFlashInt())
                .build()
            val recordVideo = cameraConfig.recordVideo
            // Recording quality comes from the configured resolution through
            // qualityForSignalRecordResolution, and the encoder is given the configured bitrate as
            // its target.
            val selector = QualitySelector.from(qualityForSignalRecordResolution(recordVideo.resolution))
            val recorder = Recorder.Builder()
                .setQualitySelector(selector)
                .setTargetVideoEncodingBitRate(recordVideo.bitrateBps)
                .build()
            val video = VideoCapture.withOutput(recorder)

            // The new use cases go into the shared holders before binding, so the shutter handlers
            // use the instances that belong to this bind.
            setImageCapture(imageCapture, img)
            setVideoCapture(videoCapture, video)

            // Any lens value other than LENS_FACING_FRONT selects the default back camera.
            val cameraSelector = if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
                CameraSelector.DEFAULT_FRONT_CAMERA
            } else {
                CameraSelector.DEFAULT_BACK_CAMERA
            }
            // All three use cases are bound in one call to the chosen camera, tied to the screen's
            // lifecycle owner.
            provider.bindToLifecycle(lifecycleOwner, cameraSelector, preview, img, video)
        } catch (e: Exception) {
            // Any failure while getting the provider or binding is written to FileLog and not
            // rethrown, so the screen keeps running without a working camera.
            FileLog.e("SignalCamera", "bindToLifecycle failed", e)
        }
    }, ContextCompat.getMainExecutor(context))
}

private fun readFlagThree(state: MutableState<Boolean>): Boolean = state.value

private fun writeFlagThree(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Accessors for the album picker flag, used by launchAlbumImagePicker and onAlbumPhotosPicked.
 */
private fun readAlbumPickerShown(state: MutableState<Boolean>): Boolean = state.value

private fun writeAlbumPickerShown(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/** Opens the album picker, or reports the photo limit when no slots are left. */
internal fun launchAlbumImagePicker(
    remainingPhotoSlots: Int,
    viewModel: SignalPublishViewModel,
    albumPickerShown: MutableState<Boolean>,
) {
    // For example, with 0 slots left the view model reports the photo limit and the picker stays
    // closed.
    if (remainingPhotoSlots <= 0) {
        viewModel.notifyPhotoLimitReached()
        return
    }
    // Setting the flag makes CameraScreen compose SignalPublishAlbumPicker on its next
    // recomposition.
    writeAlbumPickerShown(albumPickerShown, true)
}

/**
 * Closes the picker before appending the chosen URIs, the same two steps CameraScreen's inline
 * confirm callback takes.
 */
private fun onAlbumPhotosPicked(
    viewModel: SignalPublishViewModel,
    albumPickerShown: MutableState<Boolean>,
    uris: List<Uri>,
) {
    writeAlbumPickerShown(albumPickerShown, false)
    viewModel.appendPhotosFromAlbum(uris)
}
