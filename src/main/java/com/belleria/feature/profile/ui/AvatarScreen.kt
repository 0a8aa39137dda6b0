/*
 * Shows the user's current avatar as a square, cropped image on a black screen and lets them
 * replace it. AvatarScreen collects ProfileViewModel's uiState, asks it to fetch user info, and
 * shows any non-blank error as a weak prompt. When the source sheet returns an image Uri,
 * uploadAvatarImage runs the caller's upload function and turns the local uploading flag on and
 * off around it. On a non-blank URL it asks the view model to update user info, then prompts and
 * navigates back from that call's callback. While uploading, the change button is disabled and a
 * spinner covers the image.
 */
package com.belleria.feature.profile.ui

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcImageUploadSourceSheet
import com.belleria.core.ui.components.NcPrimaryActionButton
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.components.ncCameraPermissionNotice
import com.belleria.feature.profile.ProfileViewModel

// AvatarScreen：全屏展示头像，底部“更换”。点击弹出上传来源选择（拍照 / 相册）。
@Composable
fun AvatarScreen(
    viewModel: ProfileViewModel,
    onNavigateBack: () -> Unit,
    onUploadAvatar: suspend (Uri) -> String?
) {
    val uiState by viewModel.uiState.collectAsState()

    // Keyed on viewModel, so the fetch runs on first composition and again only if a different
    // view model instance is passed in, not on every recomposition.
    LaunchedEffect(viewModel) { viewModel.fetchUserInfo() }

    // Keyed on the error value, so each new error is shown once; a null or blank error shows
    // nothing.
    LaunchedEffect(uiState.error) {
        uiState.error?.takeIf { it.isNotBlank() }?.let { NcWeakPrompt.show(it) }
    }

    // 预览取自 userInfo 的 avatar、logo、headIcon、headImg、headUrl 中第一个非空值，否则用默认图
    val avatarUrl = uiState.userInfo?.let { ui ->
        ui.avatar.takeIf { !it.isNullOrBlank() } ?: ui.logo.takeIf { !it.isNullOrBlank() }
            ?: ui.headIcon.takeIf { !it.isNullOrBlank() } ?: ui.headImg.takeIf { !it.isNullOrBlank() }
            ?: ui.headUrl.takeIf { !it.isNullOrBlank() }
    } ?: "https://cdn.example/miniprogram/assets/images/default_logo.png"

    // Local to this composition; uploadAvatarImage sets it through the setUploading callback, and
    // both the spinner and the button read it.
    var uploading by remember { mutableStateOf(false) }

    // Controls whether the source sheet is composed at all; only onDismiss sets it back to false.
    var showUploadSourceSheet by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            NcTopBar(
                title = "修改头像",
                onBack = onNavigateBack,
                containerColor = Color.Black,
                contentColor = Color.White
            )
        },
        containerColor = Color.Black
    ) { paddingValues ->
        Box(
            Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(Color.Black)
        ) {
            Column(
                Modifier
                    .fillMaxSize()
                    .padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(Modifier.height(16.dp))
                // 大图：画幅 1:1
                Box(
                    Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    NcImage(
                        url = avatarUrl,
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f),
                        contentScale = ContentScale.Crop
                    )
                    // The spinner and the image share this centred Box, so the spinner is drawn on
                    // top of the image rather than beside it.
                    if (uploading) {
                        CircularProgressIndicator(
                            Modifier.align(Alignment.Center),
                            color = Color.White
                        )
                    }
                }
                Spacer(Modifier.height(24.dp))
                // Disabling the button and checking the flag in onClick together mean no second
                // sheet can be opened while an upload is running.
                NcPrimaryActionButton(
                    text = "更换",
                    onClick = {
                        if (!uploading) showUploadSourceSheet = true
                    },
                    enabled = !uploading,
                    modifier = Modifier.fillMaxWidth(),
                    height = 52.dp
                )
            }
        }
    }

    // onResult calls the suspend function uploadAvatarImage, so the sheet must invoke that
    // callback from a coroutine.
    if (showUploadSourceSheet) {
        NcImageUploadSourceSheet(
            onDismiss = { showUploadSourceSheet = false },
            onResult = { uri ->
                uploadAvatarImage(
                    onUploadAvatar = onUploadAvatar,
                    model = viewModel,
                    setUploading = { uploading = it },
                    onNavigateBack = onNavigateBack,
                    uri = uri
                )
            },
            filePrefix = "avatar_",
            sectionTitle = "更新头像",
            sectionSubtitle = "可直接拍照上传头像，或从相册中选择已有图片",
            albumSubtitle = "适合上传已裁好的头像图片",
            cameraSubtitle = "直接打开相机拍摄头像照片",
            permissionNotice = ncCameraPermissionNotice(
                featureName = "头像拍照上传",
                usage = "拍摄并上传您主动选择的头像照片"
            )
        )
    }
}

/**
 * Order matters: the flag is set before the upload starts and cleared as soon as it returns, so
 * the spinner stops on both success and failure before the result is checked.
 */
private suspend fun uploadAvatarImage(
    onUploadAvatar: suspend (Uri) -> String?,
    model: ProfileViewModel,
    setUploading: (Boolean) -> Unit,
    onNavigateBack: () -> Unit,
    uri: Uri
) {
    setUploading(true)
    val url = onUploadAvatar(uri)
    setUploading(false)
    if (!url.isNullOrBlank()) {
        // The new URL goes in the second argument and the other three are null. The success prompt
        // and going back happen only inside this callback, not right after the upload.
        model.updateUserInfo(null, url, null, null) {
            NcWeakPrompt.show("更换成功")
            onNavigateBack()
        }
    } else {
        // A null result and a blank URL are both treated as a failed upload; the screen stays open
        // so the user can try again.
        NcWeakPrompt.show("头像上传失败")
    }
}
