/*
 * Renders the main content section of a signal detail inside a bottom-padded box, feeding it
 * values from the UI state and the view model. Callbacks become writes on state holders the caller
 * owns. Opening or joining a circle goes through the view model, which receives the caller's
 * onOpenCircleHome navigation callback. Image preview visibility and publish footer bounds are
 * pushed back into the caller's MutableState fields.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import com.belleria.app.data.model.SignalDetail

@Composable
internal fun SignalDetailContentItem(
    signal: SignalDetail,
    viewModel: SignalDetailViewModel,
    seedCoverUrl: String,
    onTagClick: (String) -> Unit,
    onMemberClick: (String) -> Unit,
    onNavigateToSignalVideo: (String) -> Unit,
    onOpenCircleHome: (String, String) -> Unit,
    onNavigateToH5: (String, String) -> Unit,
    onOpenNativeActivity: (String) -> Unit,
    dismissCommentKeyboard: () -> Unit,
    publishFooterBounds: MutableState<Rect?>,
    uiState: State<SignalDetailUiState>,
    commentComposerFocused: MutableState<Boolean>,
    detailImagePreviewVisible: MutableState<Boolean>,
) {
  // The bottom padding leaves SignalDetailSectionGap of space between this content and whatever is
  // placed after it.
  Box(
      modifier = Modifier.padding(bottom = SignalDetailSectionGap),
      contentAlignment = Alignment.TopStart,
  ) {
    // commentComposerFocused is unwrapped to a plain Boolean here, so a focus change recomposes
    // this item to refresh the section.
    SignalContentSection(
        signal = signal,
        resolvedVideoPlayUrl = uiState.value.resolvedVideoPlayUrl,
        currentMemberId = viewModel.currentMemberId,
        signalCircles = uiState.value.signalCircles,
        seedCoverUrl = seedCoverUrl,
        onTagClick = onTagClick,
        onMemberClick = onMemberClick,
        onNavigateToSignalVideo = onNavigateToSignalVideo,
        onOpenCircleHome = { circle -> viewModel.openCircleHome(circle, onOpenCircleHome) },
        onJoinCircle = { circle -> viewModel.joinCircleFromDetail(circle, onOpenCircleHome) },
        onNavigateToH5 = onNavigateToH5,
        onOpenNativeActivity = onOpenNativeActivity,
        commentComposerFocused = commentComposerFocused.value,
        dismissCommentKeyboard = dismissCommentKeyboard,
        onImagePreviewVisibleChange = { visible -> detailImagePreviewVisible.value = visible },
        onPublishFooterBoundsChange = { bounds -> publishFooterBounds.value = bounds },
    )
  }
}
