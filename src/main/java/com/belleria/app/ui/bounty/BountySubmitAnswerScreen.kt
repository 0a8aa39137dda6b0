/*
 * Renders the form for submitting an answer to a bounty: a summary card with a live countdown, a
 * location-permission prompt, a description field, the uploaded images, a camera entry and a
 * submit button, all driven by the view model's uiState. A photo starts in launchCamera, which
 * either opens the camera right away or sets permissionNotice. That notice shows a dialog whose
 * confirm asks for the camera permission, and that request's callback opens the camera too.
 * Between opening the camera and its result, the temp photo's path is held in
 * viewModel.pendingPhotoPath. The capture result then either uploads that file or deletes it.
 */
package com.belleria.app.ui.bounty

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.State
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.belleria.core.ui.components.NcBackButton
import com.belleria.core.ui.components.NcPermissionNotice
import com.belleria.core.ui.components.NcPermissionNoticeDialog
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.components.ncCameraPermissionNotice
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private object SubmitAnswerScreenColors {
    val BackgroundDark = Color(0xFF070B14)
    val CardDark = Color(0xFF111827)
    val AccentBlue = Color(0xFF165DFF)
    val AccentGold = Color(0xFFFFD700)
    val TextPrimary = Color.White
    val TextSecondary = Color.White.copy(alpha = 0.85f)
    val TextMuted = Color(0xFF94A3B8)
    val AddImageBg = Color(0xFF2A3445)
}

/**
 * True when either fine or coarse location is granted, so approximate location alone is enough to
 * hide the location prompt.
 */
private fun hasLocationPermission(context: Context): Boolean =
    ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED ||
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

/**
 * onUploadImage is not called here directly; it is handed to uploadCameraImage together with each
 * captured photo's path.
 */
@Composable
fun BountySubmitAnswerScreen(
    viewModel: BountySubmitAnswerViewModel,
    onNavigateBack: () -> Unit,
    onSubmitSuccess: () -> Unit,
    onUploadImage: suspend (Uri) -> String?
) {
    // Kept as a State and passed down unread, so each reader of state.value subscribes to its own
    // updates.
    val state = viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // The application context is used for the cache directory and the FileProvider URI, so the
    // photo file does not hold on to this screen's context.
    val appContext = context.applicationContext
    val scope = rememberCoroutineScope()
    // A non-null value makes NcPermissionNoticeDialog show it; confirm and dismiss both reset it
    // to null before doing anything else.
    var permissionNotice by remember { mutableStateOf<NcPermissionNotice?>(null) }

    val takePictureLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicture()
    ) { success ->
        val photoPath = viewModel.pendingPhotoPath
        viewModel.pendingPhotoPath = null
        // Only a successful capture with a recorded path is uploaded, on the composition's
        // coroutine scope so it is cancelled if the screen leaves composition.
        if (success && !photoPath.isNullOrBlank()) {
            scope.launch { uploadCameraImage(photoPath, appContext, onUploadImage, viewModel) }
        } else if (!photoPath.isNullOrBlank()) {
            // A cancelled or failed capture would leave an empty temp file in the cache, so it is
            // removed here.
            File(photoPath).delete()
        }
    }

    val cameraPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            // Same steps as the granted branch of launchCamera. The FileProvider authority must
            // match a provider declared for this package, or getUriForFile throws
            // IllegalArgumentException.
            val photoFile = File.createTempFile("IMG_", ".jpg", appContext.cacheDir)
            val uri = FileProvider.getUriForFile(
                appContext,
                "${appContext.packageName}.fileprovider",
                photoFile
            )
            viewModel.pendingPhotoPath = photoFile.absolutePath
            takePictureLauncher.launch(uri)
        } else {
            NcWeakPrompt.show("需要相机权限才能拍照")
        }
    }

    // The result map holds one entry for each permission requested; one grant among them is
    // enough.
    val locationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val granted = permissions.values.any { it }
        if (granted) {
            // Reloads the bounty once some location access is granted; a full denial does nothing.
            viewModel.refreshBounty()
        }
    }

    // Keyed on isSuccess, so the effect runs again only when the flag changes. It navigates only
    // when the flag is true, including when it is already true on first composition.
    LaunchedEffect(state.value.isSuccess) {
        if (state.value.isSuccess) {
            onSubmitSuccess()
        }
    }

    Scaffold(
        topBar = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 56.dp, end = 16.dp, bottom = 16.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The back button and the title share one Box, so the title stays centred on the
                // full width whatever the button's size.
                NcBackButton(
                    onClick = onNavigateBack,
                    modifier = Modifier.align(Alignment.CenterStart),
                    tint = SubmitAnswerScreenColors.TextPrimary
                )
                Text(
                    text = "提交悬赏回答",
                    color = SubmitAnswerScreenColors.TextPrimary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        },
        containerColor = SubmitAnswerScreenColors.BackgroundDark
    ) { padding ->
        BountySubmitAnswerContent(
            padding = padding,
            state = state,
            context = context,
            locationPermissionLauncher = locationPermissionLauncher,
            appContext = appContext,
            viewModel = viewModel,
            takePictureLauncher = takePictureLauncher,
            permissionNotice = { permissionNotice = it }
        )
    }

    // Placed outside the Scaffold, so the dialog is part of this composable whichever list items
    // are visible.
    NcPermissionNoticeDialog(
        notice = permissionNotice,
        onConfirm = {
            permissionNotice = null
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        },
        onDismiss = { permissionNotice = null }
    )
}

/**
 * Opens the camera only when the permission is already granted; otherwise it only raises the
 * notice, and the actual permission request waits for the dialog's confirm.
 */
private fun launchCamera(
    context: Context,
    appContext: Context,
    viewModel: BountySubmitAnswerViewModel,
    takePictureLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    permissionNotice: (NcPermissionNotice) -> Unit
) {
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
        val photoFile = File.createTempFile("IMG_", ".jpg", appContext.cacheDir)
        val uri = FileProvider.getUriForFile(
            appContext,
            "${appContext.packageName}.fileprovider",
            photoFile
        )
        // Must be set before launching; the TakePicture callback reads this path to upload or
        // delete the file.
        viewModel.pendingPhotoPath = photoFile.absolutePath
        takePictureLauncher.launch(uri)
    } else {
        permissionNotice(
            ncCameraPermissionNotice(
                featureName = "悬赏回答拍照",
                usage = "拍摄并上传您回答悬赏时主动选择的图片"
            )
        )
    }
}


@Composable
private fun SubmitSummaryCard(
    question: String,
    bounty: Int,
    expiresAt: Long
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(SubmitAnswerScreenColors.CardDark)
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "剩余时间 ",
                    color = SubmitAnswerScreenColors.TextMuted,
                    fontSize = 13.sp
                )
                SubmitCountdownText(expiresAt = expiresAt, color = SubmitAnswerScreenColors.TextMuted)
            }
            Spacer(Modifier.height(8.dp))
            // Questions longer than 50 characters are cut to the first 50 plus "..."; one of
            // exactly 50 is shown whole.
            val truncated = if (question.length > 50) question.take(50) + "..." else question
            Text(
                text = truncated,
                color = SubmitAnswerScreenColors.TextPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium
            )
            Spacer(Modifier.height(16.dp))
            Row(verticalAlignment = Alignment.Bottom) {
                // The amount is printed as the raw integer, with the unit label beside it and
                // nudged up to sit near the baseline.
                Text(
                    text = "$bounty",
                    color = SubmitAnswerScreenColors.AccentGold,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.width(6.dp))
                Text(
                    text = "交子",
                    color = SubmitAnswerScreenColors.AccentGold,
                    fontSize = 14.sp,
                    modifier = Modifier.padding(bottom = 4.dp)
                )
            }
        }
    }
}

// expiresAt is in seconds; the remaining time is kept in milliseconds
@Composable
private fun SubmitCountdownText(expiresAt: Long, color: Color) {
    // remember is keyed on expiresAt, so a new deadline recomputes the remaining time at once
    // instead of keeping the old value.
    var remaining by remember(expiresAt) { mutableStateOf(expiresAt * 1000 - System.currentTimeMillis()) }
    LaunchedEffect(expiresAt) {
        // If the deadline has already passed, the loop never runs and no timer is started.
        // Otherwise it ticks once a second until the remaining time reaches zero.
        while (remaining > 0L) {
            delay(1_000L)
            // Recomputed from the clock each tick instead of decremented, so delays in the
            // coroutine do not make the countdown drift.
            remaining = expiresAt * 1000 - System.currentTimeMillis()
        }
    }
    // Integer division rounds the milliseconds down, e.g. 1500 ms shows "00:01" and 999 ms shows
    // "00:00".
    val display = if (remaining <= 0L) "00:00" else formatSubmitCountdownText(remaining / 1000L)
    Text(
        text = display,
        color = color,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Monospace
    )
}

private fun formatSubmitCountdownText(totalSeconds: Long): String {
    if (totalSeconds <= 0L) return "00:00"
    // Splits the seconds into days, hours, minutes and seconds, e.g. 90061 gives 1 day, 3661 s
    // left, so 1 hour, 1 minute and 1 second.
    val days = totalSeconds / 86400L
    val hours = (totalSeconds % 86400L) / 3600L
    val minutes = (totalSeconds % 3600L) / 60L
    val secs = totalSeconds % 60L
    // The widest format with a non-zero leading unit is chosen: 90061 gives "1天 01:01:01", 3661
    // gives "01:01:01", and 3599 gives "59:59".
    return when {
        days > 0 -> "%d天 %02d:%02d:%02d".format(days, hours, minutes, secs)
        hours > 0 -> "%02d:%02d:%02d".format(hours, minutes, secs)
        else -> "%02d:%02d".format(minutes, secs)
    }
}

@Composable
private fun AddImageArea(onClick: () -> Unit) {
    // The whole 16:9 tile is the click target, and the icon has no content description.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(16f / 9f)
            .clip(RoundedCornerShape(12.dp))
            .background(SubmitAnswerScreenColors.AddImageBg)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Icon(
                imageVector = Icons.Default.PhotoCamera,
                contentDescription = null,
                modifier = Modifier.size(36.dp),
                tint = Color.White
            )
        }
    }
}

/**
 * 表单主体：悬赏摘要、定位权限提示、回答描述、已上传图片与拍照入口、提交按钮。
 */
@Composable
private fun BountySubmitAnswerContent(
    padding: PaddingValues,
    state: State<BountySubmitUiState>,
    context: Context,
    locationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    appContext: Context,
    viewModel: BountySubmitAnswerViewModel,
    takePictureLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    permissionNotice: (NcPermissionNotice) -> Unit
) {
    val ui = state.value
    // remember keyed on viewModel keeps the same callback instances across recompositions and
    // makes new ones only if the view model changes.
    val onDescriptionChange = remember(viewModel) { UpdateDescriptionAction(viewModel) }
    val onSubmit = remember(viewModel) { SubmitAction(viewModel) }
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item {
            val bounty = ui.bounty
            // When there is no bounty and nothing is loading, this item draws nothing.
            if (bounty != null) {
                SubmitSummaryCard(question = bounty.description, bounty = bounty.amountJiaozi, expiresAt = bounty.expiresAt)
            } else if (ui.isLoadingBounty) {
                CircularProgressIndicator(color = SubmitAnswerScreenColors.AccentGold)
            }
        }
        // Checked on each composition of the list rather than held in state, so the prompt
        // disappears only on a later recomposition.
        if (!hasLocationPermission(context)) {
            item { BountySubmitAnswerLocationContent(context, locationPermissionLauncher).Content() }
        }
        item {
            OutlinedTextField(
                value = ui.description,
                onValueChange = onDescriptionChange,
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("描述你的回答", color = SubmitAnswerScreenColors.TextMuted) },
                minLines = 4
            )
        }
        // The image row is only added when there is at least one URL, so an empty list takes up no
        // spacing in the column.
        if (ui.imageURLs.isNotEmpty()) {
            item {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Items are keyed by position, and each receives the whole list plus its
                    // index.
                    items(ui.imageURLs.size) { index ->
                        BountySubmitAnswerItemContent(items = ui.imageURLs, index = index, viewModel = viewModel)
                    }
                }
            }
        }
        item {
            AddImageArea(onClick = { launchCamera(context, appContext, viewModel, takePictureLauncher, permissionNotice) })
        }
        // The error line is present only while ui.error is non-null.
        ui.error?.let { error ->
            item { Text(text = error, color = Color(0xFFEC4F5C), fontSize = 13.sp) }
        }
        item {
            // Disabled while isSubmitting is true, so the submit action cannot be started again
            // until that flag clears; the label changes at the same time.
            Button(
                onClick = onSubmit,
                enabled = !ui.isSubmitting,
                modifier = Modifier.fillMaxWidth().height(48.dp),
                colors = ButtonDefaults.buttonColors(containerColor = SubmitAnswerScreenColors.AccentBlue)
            ) {
                Text(if (ui.isSubmitting) "提交中..." else "提交回答", color = SubmitAnswerScreenColors.TextPrimary)
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}
