/*
 * Renders the content area of a signal video detail screen, choosing between a black loading
 * placeholder, a centered error message and the video swipe scene. The data, view model, callbacks
 * and shared sheet flags are fixed at construction, while invoke reads uiState and those flags on
 * each composition. Once detail is present, everything is forwarded to SignalVideoSwipeScene,
 * whose share action writes back into showShareSheet.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.belleria.app.data.model.SignalDetail

/**
 * 信号视频详情页的内容区域：加载中、加载失败、视频流三种状态
 */
internal class SignalVideoDetailContent constructor(
    private val detail: SignalDetail?,
    private val viewModel: SignalDetailViewModel,
    private val videoUrl: String?,
    private val posterUrl: String?,
    private val onMemberClick: (String) -> Unit,
    private val onBack: () -> Unit,
    private val showShareSheet: MutableState<Boolean>,
    private val onOpenCircleHome: (String, String) -> Unit,
    private val onNavigateToH5: (String, String) -> Unit,
    private val onOpenNativeActivity: (String) -> Unit,
    private val onTagClick: (String) -> Unit,
    private val uiState: State<SignalDetailUiState>,
    private val showCommentsSheet: MutableState<Boolean>,
    private val showCommentComposer: MutableState<Boolean>,
) {
    /**
     * Called like a composable function with the scaffold's padding. If detail is null and the
     * state is neither loading nor errored, nothing is drawn.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Branches are checked in order, so when detail is null and the state is both loading and
        // errored, the loading placeholder wins.
        when {
            // Loading is shown only while no detail exists, so a reload after data arrived keeps
            // the scene on screen instead of blanking it.
            uiState.value.isLoading && detail == null ->
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The placeholder is a plain black fill matching the scene background, with no
                    // spinner or text.
                    Box(
                        Modifier
                            .fillMaxSize()
                            .background(Color.Black),
                    )
                }
            uiState.value.errorMessage != null && detail == null ->
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(paddingValues),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = uiState.value.errorMessage ?: "加载失败",
                        color = VideoDetailTextSecondary,
                        fontSize = 14.sp,
                    )
                }
            // A non-null detail always shows the scene, even when uiState also carries an error
            // message.
            detail != null -> {
                // Only the bottom inset is applied, so the black scene extends under the top
                // inset.
                val currentBottomPadding: Dp = paddingValues.calculateBottomPadding()
                // The sheet flags are passed as plain values read from their states, so changing
                // any of them recomposes this call.
                SignalVideoSwipeScene(
                    detail = detail,
                    videoUrl = videoUrl,
                    posterUrl = posterUrl,
                    showCommentsSheet = showCommentsSheet.value,
                    showShareSheet = showShareSheet.value,
                    showCommentComposer = showCommentComposer.value,
                    currentMemberId = viewModel.currentMemberId,
                    isFollowed = uiState.value.isFollowed,
                    followLoading = uiState.value.followLoading,
                    signalCircles = uiState.value.signalCircles,
                    onMemberClick = onMemberClick,
                    onToggleFollow = viewModel::toggleFollow,
                    onBack = onBack,
                    onShare = { showShareSheet.value = true },
                    onOpenCircleHome = onOpenCircleHome,
                    onNavigateToH5 = onNavigateToH5,
                    onOpenNativeActivity = onOpenNativeActivity,
                    onTagClick = onTagClick,
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black)
                        .padding(bottom = currentBottomPadding),
                )
            }
        }
    }
}
