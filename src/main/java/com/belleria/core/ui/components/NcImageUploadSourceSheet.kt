/*
 * Lets the user pick an image for upload from a bottom sheet, either from the gallery or by taking
 * a new photo, and passes the resulting content Uri to suspending callbacks. The public composable
 * owns the sheet state and four activity-result launchers. A tap on an action hides the sheet and
 * starts the matching launcher, and each launcher's callback ends the flow by calling onDismiss.
 * The camera path needs a specific order: check permission, optionally show an explanatory notice,
 * request permission, create a temp file, record its path, then launch the camera. The private
 * helpers only lay out the sheet's contents and its two action cards.
 */
package com.belleria.core.ui.components

import androidx.compose.material.icons.outlined.PhotoLibrary
import androidx.compose.material.icons.outlined.PhotoCamera
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.belleria.core.ui.theme.NcColors
import kotlinx.coroutines.launch
import java.io.File

/**
 * When onAlbumResults is non-null, the album action switches to multi-select and onResult is used
 * only for the camera photo. When permissionNotice is null, the system permission request is shown
 * without an explanation first.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NcImageUploadSourceSheet(
    onDismissRequest: () -> Unit = {},
    onResult: suspend (Uri) -> Unit,
    onAlbumResults: (suspend (List<Uri>) -> Unit)? = null,
    modifier: Modifier = Modifier,
    filePrefix: String = "upload_",
    sectionTitle: String = "选择上传方式",
    sectionSubtitle: String = "可直接拍照上传，或从相册中选择已有图片",
    albumTitle: String = "从相册选择",
    albumSubtitle: String = "适合上传已拍好的图片",
    cameraTitle: String = "拍照",
    cameraSubtitle: String = "直接打开相机，拍完立即使用",
    albumMimeType: String = "image/*",
    cameraPermissionDeniedMessage: String = "需要相机权限才能拍照",
    cameraLaunchErrorMessage: String = "无法启动相机，请稍后重试",
    permissionNotice: NcPermissionNotice? = ncCameraPermissionNotice("拍照上传", "拍摄并上传您主动选择的图片"),
    /** Same as [onDismissRequest], under the name some screens use. */
    onDismiss: () -> Unit = onDismissRequest,
) {
    val context = LocalContext.current
    // The application context is used for the temp file and FileProvider calls so that the camera
    // callbacks do not hold on to the activity.
    val appContext = context.applicationContext
    val scope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The path is kept as a saveable String so that it survives activity recreation while the
    // external camera app is in front. The camera callback needs it to find the photo file.
    var pendingCameraFilePath by rememberSaveable { mutableStateOf<String?>(null) }
    var showCameraPermissionNotice by rememberSaveable { mutableStateOf(false) }

    // Single-image picker, used only when onAlbumResults is null.
    val albumLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri ->
        if (uri == null) {
            onDismiss()
            return@rememberLauncherForActivityResult
        }
        scope.launch {
            onResult(uri)
            onDismiss()
        }
    }

    // Multi-image picker, launched only when onAlbumResults is non-null, so the safe call below
    // always runs the callback.
    val multipleAlbumLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetMultipleContents()
    ) { uris ->
        if (uris.isEmpty()) {
            onDismiss()
            return@rememberLauncherForActivityResult
        }
        scope.launch {
            onAlbumResults?.invoke(uris)
            onDismiss()
        }
    }

    val cameraLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicture()
    ) { success ->
        val capturedPath = pendingCameraFilePath
        pendingCameraFilePath = null
        // On cancel the camera may have left an empty temp file behind; it is deleted here. For
        // example, success=false with a path set deletes that file, while success=true with no
        // recorded path just dismisses.
        if (!success || capturedPath.isNullOrBlank()) {
            capturedPath?.let { File(it).delete() }
            onDismiss()
            return@rememberLauncherForActivityResult
        }
        // Rebuilds the same content Uri that startCameraCapture handed to the camera, using the
        // same authority string, because only the path survived in saved state.
        val uri = FileProvider.getUriForFile(
            appContext,
            "${appContext.packageName}.fileprovider",
            File(capturedPath)
        )
        // onDismiss runs only after the suspending onResult returns. If onResult throws, or
        // the scope is cancelled, the dismiss call is skipped.
        scope.launch {
            onResult(uri)
            onDismiss()
        }
    }

    // Reached either directly, when there is no notice, or from the notice dialog's confirm
    // action.
    val cameraPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (!granted) {
            // A denied permission shows a short prompt and ends the flow. The camera is not
            // retried.
            NcWeakPrompt.show(cameraPermissionDeniedMessage)
            onDismiss()
            return@rememberLauncherForActivityResult
        }
        // A granted permission goes straight into capture without re-checking.
        startCameraCapture(
            filePrefix = filePrefix,
            context = appContext,
            launcher = cameraLauncher,
            pendingCameraFilePath = { path -> pendingCameraFilePath = path },
            errorMessage = cameraLaunchErrorMessage,
            onDismiss = onDismiss
        )
    }

    // A swipe-down or scrim tap calls onDismiss directly, without any result callback.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        modifier = modifier,
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
        containerColor = NcColors.white,
        contentColor = NcColors.messageTitle,
        scrimColor = Color(0x66000000)
    ) {
        NcImageUploadSourceSheetContent(
            sectionTitle = sectionTitle,
            sectionSubtitle = sectionSubtitle,
            albumTitle = albumTitle,
            albumSubtitle = albumSubtitle,
            cameraTitle = cameraTitle,
            cameraSubtitle = cameraSubtitle,
            onAlbumClick = {
                scope.launch {
                    // Only the sheet's animation is hidden here; onDismiss is not called.
                    // The composable stays in composition, so the launchers above remain
                    // registered to receive their results, and each result path dismisses on its
                    // own.
                    sheetState.hide()
                    // The launcher choice follows the same null test as the multipleAlbumLauncher
                    // callback, which relies on this.
                    if (onAlbumResults != null) {
                        multipleAlbumLauncher.launch(albumMimeType)
                    } else {
                        albumLauncher.launch(albumMimeType)
                    }
                }
            },
            onCameraClick = {
                scope.launch {
                    // The sheet is hidden before any system UI opens. The permission check below
                    // runs after the hide animation finishes.
                    sheetState.hide()
                    // Uses the composition's context; only the permission state matters here.
                    val granted = ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                    // Three cases: already granted starts capture, no notice requests permission
                    // at once, and otherwise the notice dialog is shown first.
                    if (granted) {
                        startCameraCapture(
                            filePrefix = filePrefix,
                            context = appContext,
                            launcher = cameraLauncher,
                            pendingCameraFilePath = { path -> pendingCameraFilePath = path },
                            errorMessage = cameraLaunchErrorMessage,
                            onDismiss = onDismiss
                        )
                    } else if (permissionNotice == null) {
                        cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                    } else {
                        // Setting this flag makes the notice dialog below receive a non-null
                        // notice. The flag is saveable, so the dialog request survives recreation.
                        showCameraPermissionNotice = true
                    }
                }
            },
            onDismiss = onDismiss
        )
    }

    // Explains the camera permission before the system request is shown
    NcPermissionNoticeDialog(
        notice = permissionNotice.takeIf { showCameraPermissionNotice },
        onConfirm = {
            showCameraPermissionNotice = false
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        },
        onDismiss = {
            showCameraPermissionNotice = false
            onDismiss()
        }
    )
}

/**
 * Creates a unique cache file such as upload_<random>.jpg and gives the camera a FileProvider Uri
 * to write into. Any exception from file creation, Uri lookup or the launch itself goes to
 * onFailure, which clears the recorded path, shows errorMessage and ends the flow.
 */
private fun startCameraCapture(
    filePrefix: String,
    context: Context,
    launcher: ManagedActivityResultLauncher<Uri, Boolean>,
    pendingCameraFilePath: (String?) -> Unit,
    errorMessage: String,
    onDismiss: () -> Unit
) {
    runCatching {
        // createTempFile adds a random part between the prefix and ".jpg", so repeated captures do
        // not overwrite each other.
        val tempFile = File.createTempFile(filePrefix, ".jpg", context.cacheDir)
        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            tempFile
        )
        // The path must be recorded before launch, because the result callback reads it.
        pendingCameraFilePath(tempFile.absolutePath)
        launcher.launch(uri)
    }.onFailure {
        pendingCameraFilePath(null)
        NcWeakPrompt.show(errorMessage)
        onDismiss()
    }
}

/**
 * Stateless layout: a title, a subtitle, two source cards and a cancel button. All behaviour comes
 * from the three lambdas.
 */
@Composable
internal fun NcImageUploadSourceSheetContent(
    sectionTitle: String,
    sectionSubtitle: String,
    albumTitle: String,
    albumSubtitle: String,
    cameraTitle: String,
    cameraSubtitle: String,
    onAlbumClick: () -> Unit,
    onCameraClick: () -> Unit,
    onDismiss: () -> Unit
) {
    androidx.compose.foundation.layout.Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(sectionTitle, color = NcColors.messageTitle, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(8.dp))
        Text(
            sectionSubtitle,
            color = NcColors.messageSubtitle,
            fontSize = 13.sp,
            lineHeight = 20.sp
        )
        androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(20.dp))
        NcUploadSourceAction(
            title = albumTitle,
            subtitle = albumSubtitle,
            onClick = onAlbumClick,
            icon = {
                Icon(
                    Icons.Outlined.PhotoLibrary,
                    contentDescription = null,
                    tint = NcColors.primary,
                    modifier = Modifier.size(22.dp)
                )
            },
            iconColor = NcColors.primary
        )
        androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(12.dp))
        NcUploadSourceAction(
            title = cameraTitle,
            subtitle = cameraSubtitle,
            onClick = onCameraClick,
            icon = {
                Icon(
                    Icons.Outlined.PhotoCamera,
                    contentDescription = null,
                    tint = NcColors.messagePrimary,
                    modifier = Modifier.size(22.dp)
                )
            },
            iconColor = NcColors.messagePrimary
        )
        androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(20.dp))
        // Cancel uses the same onDismiss as a swipe-down, so the caller sees no difference between
        // the two.
        OutlinedButton(
            onClick = onDismiss,
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            shape = RoundedCornerShape(18.dp),
            border = BorderStroke(1.dp, NcColors.messageBorder),
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = NcColors.messageTitle,
                containerColor = NcColors.white
            )
        ) {
            Text("取消")
        }
        androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(8.dp))
    }
}

/**
 * One tappable card with a tinted circular icon badge, a title and subtitle, and a trailing arrow.
 * The clickable modifier comes before the padding, so the whole padded card is the touch target.
 */
@Composable
private fun NcUploadSourceAction(
    title: String,
    subtitle: String,
    onClick: () -> Unit,
    icon: @Composable () -> Unit,
    iconColor: Color
) {
    androidx.compose.foundation.layout.Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 76.dp)
            .background(NcColors.bgGray, RoundedCornerShape(20.dp))
            .border(1.dp, NcColors.messageBorder, RoundedCornerShape(20.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // The badge background is iconColor at 12% alpha, which keeps it in step with the icon's
        // own tint.
        Box(
            modifier = Modifier
                .size(44.dp)
                .background(iconColor.copy(alpha = 0.12f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            icon()
        }
        // The weight lets the text take the remaining width, so long subtitles wrap instead of
        // pushing the arrow off screen.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = NcColors.messageTitle, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(4.dp))
            Text(subtitle, color = NcColors.messageMeta, fontSize = 12.sp, lineHeight = 18.sp)
        }
        Icon(
            Icons.AutoMirrored.Outlined.KeyboardArrowRight,
            contentDescription = null,
            tint = NcColors.messageMeta
        )
    }
}
