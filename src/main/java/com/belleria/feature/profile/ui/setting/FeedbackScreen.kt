/*
 * A feedback form that collects free text and up to four uploaded image URLs, then hands both to a
 * submit callback. Image URIs from the source sheet go either to uploadFeedbackImage, for one
 * camera shot, or to uploadFeedbackImages, for an album batch. Both call onUploadImage and append
 * the returned URLs to selectedImages, which the grid renders with per-image removal. The
 * uploading flag is shared by both paths and disables the add tile while a spinner shows. The
 * submit button sends content and selectedImages to onSubmit, guarded by submitting, and navigates
 * back only when onSubmit returns null.
 */
package com.belleria.feature.profile.ui.setting

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.components.NcImageUploadSourceSheet
import com.belleria.core.ui.components.NcTopBar
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.core.ui.components.ncCameraPermissionNotice
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens
import kotlinx.coroutines.launch

/**
 * The two suspend callbacks follow a null convention read from their use below: onUploadImage
 * returns the stored image URL or null on failure, while onSubmit returns null on success or a
 * message to show on failure.
 */
@Composable
fun FeedbackScreen(
    onNavigateBack: () -> Unit,
    onUploadImage: suspend (Uri) -> String?,
    onSubmit: suspend (content: String, imageUrls: List<String>) -> String?,
) {
    // Coroutines launched from this scope are cancelled when the screen leaves composition, so a
    // pending submit dies with the page.
    val scope = rememberCoroutineScope()
    var content by remember { mutableStateOf("") }
    // Holds remote URLs returned by onUploadImage, not local URIs, in display order; removal uses
    // List.minus, which drops only the first equal entry.
    var selectedImages by remember { mutableStateOf(listOf<String>()) }
    // Set by both upload paths; it swaps the add tile's icon for a spinner and blocks reopening
    // the source sheet.
    var uploading by remember { mutableStateOf(false) }
    var showUploadSourceSheet by remember { mutableStateOf(false) }
    // Stays true after a successful submit because the page navigates away, and resets only when
    // onSubmit reports an error.
    var submitting by remember { mutableStateOf(false) }

    // With four images already selected it shows a prompt and returns before calling
    // onUploadImage, so nothing is uploaded past the limit.
    suspend fun uploadFeedbackImage(uri: Uri) {
        if (selectedImages.size >= 4) {
            NcWeakPrompt.show("最多上传四张图片")
            return
        }
        uploading = true
        val url = onUploadImage(uri)
        uploading = false
        if (url == null) {
            NcWeakPrompt.show("图片上传失败")
            return
        }
        // Appends at the end, so the new image appears in the last grid cell before the add tile.
        selectedImages = selectedImages.plus(url)
    }

    // Uploads in order and stops once four images are selected.
    suspend fun uploadFeedbackImages(uris: List<Uri>) {
        // An empty pick returns before touching uploading, so the spinner never flashes.
        if (uris.isEmpty()) return
        uploading = true
        // Works on a local copy so the limit check counts images added earlier in this loop, and
        // the grid updates only once, at the end. For example, with 2 selected and 5 picked, two
        // successful uploads reach 4, and the third pass breaks, leaving three URIs never
        // uploaded. A failed upload shows a prompt but does not count, so the next URI is tried.
        var currentSelected = selectedImages
        for (uri in uris) {
            if (currentSelected.size >= 4) break
            val url = onUploadImage(uri)
            if (url != null) {
                currentSelected = currentSelected.plus(url)
            } else {
                NcWeakPrompt.show("图片上传失败")
            }
        }
        // Writes the whole batch at once, replacing the list with the snapshot taken before the
        // loop plus its successful uploads.
        selectedImages = currentSelected
        uploading = false
    }

    Scaffold(
        topBar = {
            NcTopBar(
                title = "意见反馈",
                onBack = onNavigateBack,
                backgroundColor = NcColors.white,
                contentColor = NcColors.textPrimary
            )
        },
        containerColor = NcColors.pageBg
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            Spacer(modifier = Modifier.height(12.dp))

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(NcColors.white)
                    .padding(20.dp)
            ) {
                Text(
                    text = "反馈内容",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    color = NcColors.textPrimary,
                    modifier = Modifier.padding(bottom = 12.dp)
                )

                // The fixed 150dp height and maxLines = 5 bound the box, and the transparent
                // container and indicator colours let the rounded grey background show through.
                TextField(
                    value = content,
                    onValueChange = { content = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(150.dp)
                        .background(NcColors.bgGray, RoundedCornerShape(8.dp)),
                    placeholder = {
                        Text(
                            text = "请输入您的意见或建议",
                            fontSize = 14.sp
                        )
                    },
                    maxLines = 5,
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent
                    )
                )

                Spacer(modifier = Modifier.height(24.dp))

                Text(
                    text = "上传图片",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    color = NcColors.textPrimary,
                    modifier = Modifier.padding(bottom = 12.dp)
                )

                // Four fixed columns with the add tile shown only below four images, so at most
                // four images plus no tile, or up to three plus the tile, fit in one row.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(4),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Items are not keyed, so cells are matched by position when an image is
                    // removed.
                    items(selectedImages) { imgUrl ->
                        Box(
                            modifier = Modifier
                                .size(80.dp)
                                .clip(RoundedCornerShape(8.dp)),
                            contentAlignment = Alignment.TopStart
                        ) {
                            NcImage(
                                url = imgUrl,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop
                            )
                            // The close badge sits top-right over the cropped image, and tapping
                            // it removes that URL from selectedImages.
                            Icon(
                                imageVector = Icons.Default.Close,
                                contentDescription = "Remove",
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .padding(4.dp)
                                    .size(16.dp)
                                    .background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(8.dp))
                                    .clickable { selectedImages = selectedImages.minus(imgUrl) },
                                tint = Color.White
                            )
                        }
                    }
                    // The add tile disappears at four images, which is the same limit the upload
                    // functions enforce.
                    if (selectedImages.size < 4) {
                        item {
                            Box(
                                modifier = Modifier
                                    .size(80.dp)
                                    .background(NcColors.bgGray, RoundedCornerShape(8.dp))
                                    .clickable(enabled = !uploading) {
                                        showUploadSourceSheet = true
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                if (uploading) {
                                    CircularProgressIndicator(
                                        modifier = Modifier.size(24.dp),
                                        color = SocialDesignTokens.PRIMARY600,
                                        strokeWidth = 2.dp
                                    )
                                } else {
                                    Column(
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {
                                        Icon(
                                            imageVector = Icons.Default.PhotoCamera,
                                            contentDescription = "Upload",
                                            modifier = Modifier.size(24.dp),
                                            tint = Color(0xFF999999)
                                        )
                                        Spacer(modifier = Modifier.height(4.dp))
                                        Text(
                                            text = "最多四张",
                                            fontSize = 12.sp,
                                            color = Color(0xFF999999)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The weighted spacer takes the leftover height of the column, pinning the submit
            // button to the bottom of the page.
            Spacer(modifier = Modifier.weight(1f))

            Button(
                onClick = {
                    // The page closes once the feedback is submitted; otherwise it shows why and keeps the input.
                    if (!submitting) {
                        // Set before launching, so a second tap during the suspend call is ignored
                        // by the check above.
                        submitting = true
                        // The let block ends in an assignment and yields Unit, which is non-null,
                        // so the elvis branch runs only when onSubmit itself returns null. A
                        // returned message is shown and submitting is cleared so the user can
                        // retry with the same content and images.
                        scope.launch { onSubmit(content, selectedImages)?.let { NcWeakPrompt.show(it); submitting = false } ?: onNavigateBack() }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 24.dp)
                    .height(44.dp),
                shape = RoundedCornerShape(22.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = SocialDesignTokens.PRIMARY600
                )
            ) {
                Text(
                    text = "提交",
                    fontSize = 16.sp
                )
            }
        }
    }

    // Drawn after the Scaffold so the sheet overlays the form. onDismiss is the only place here
    // that hides it. Its result callbacks call the suspend upload functions, so the sheet runs
    // them in a coroutine, and uploading drives the add tile's spinner while they run.
    if (showUploadSourceSheet) {
        NcImageUploadSourceSheet(
            onDismiss = { showUploadSourceSheet = false },
            onResult = { uri ->
                uploadFeedbackImage(uri)
            },
            onAlbumResults = { uris ->
                uploadFeedbackImages(uris)
            },
            filePrefix = "feedback_",
            sectionTitle = "上传反馈图片",
            sectionSubtitle = "可直接拍照上传问题截图，或一次从相册中选择多张图片",
            albumSubtitle = "支持一次选择多张问题截图",
            cameraSubtitle = "直接打开相机拍摄问题页面",
            permissionNotice = ncCameraPermissionNotice(
                featureName = "反馈问题拍照上传",
                usage = "拍摄并上传您反馈问题时主动选择的页面截图或现场照片"
            )
        )
    }
}
