/*
 * Lets the user confirm captured media before publishing. Pages are swiped horizontally, and
 * retake and confirm are delegated to SignalPublishViewModel. A captured video takes precedence
 * over photos and always yields a single page; without a video, each captured photo becomes a
 * page. Confirm is disabled while isUploading, so it cannot be pressed again while upload progress
 * is shown.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/**
 * 拍摄确认：左右翻看已拍照片（或视频封面），✕ 重拍，✓ 上传并进入发布预览；上传中显示进度。
 */
@Composable
fun PhotoConfirmScreen(viewModel: SignalPublishViewModel) {
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // A video gives one page showing its cover, or the video URI itself when no cover exists.
    // Photos are used only when there is no video, so a video plus three photos still gives one
    // page. The list is typed Any because the page models can be of different types.
    val pages: List<Any> = state.capturedVideoUri?.let { listOf(state.capturedVideoCoverUri ?: it) } ?: state.capturedPhotoUris
    // The page count is read from pages through the lambda. An empty list gives a pager with no
    // pages and only the buttons on screen.
    val pagerState = rememberPagerState { pages.size }
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
            AsyncImage(model = pages[page], contentDescription = null, contentScale = ContentScale.Fit, modifier = Modifier.fillMaxSize())
        }
        Column(
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().navigationBarsPadding().padding(bottom = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The 1-based counter shows only with more than one page. For example, currentPage 0
            // of 3 shows "1/3".
            if (pages.size > 1) Text("${pagerState.currentPage + 1}/${pages.size}", color = Color.White)
            if (state.isUploading) {
                Text("正在上传${state.uploadLabel} ${state.uploadCurrent}/${state.uploadTotal}", color = Color.White, modifier = Modifier.padding(8.dp))
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                // Retake has no enabled flag, so it stays tappable during an upload, unlike
                // confirm.
                IconButton(
                    onClick = { viewModel.retakePhoto() },
                    modifier = Modifier.size(56.dp).background(Color.White.copy(alpha = 0.2f), CircleShape),
                ) { ComposableSingletonsPhotoConfirmScreenKt.retakeIcon() }
                IconButton(
                    onClick = { viewModel.confirmPhotoAndPrePublish(context) },
                    enabled = !state.isUploading,
                    modifier = Modifier.size(56.dp).background(Color(0xFF535DFF), CircleShape),
                ) { ComposableSingletonsPhotoConfirmScreenKt.confirmIcon() }
            }
        }
    }
}
