/*
 * Plays one video full screen in a black dialog. Playback starts immediately, and a close button
 * sits in the top-start corner. The player reports changes in playback activity to
 * onPlayingChanged.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/** 全屏黑底播放视频，左上角关闭。 */
@Composable
fun NcFullscreenVideoPlayerDialog(
    url: String,
    posterUrl: String? = null,
    onDismiss: () -> Unit,
    onPlayingChanged: (Boolean) -> Unit = {},
) {
    // usePlatformDefaultWidth = false lets the dialog span the full screen width instead of the
    // platform's narrower default. Back presses and outside taps call onDismiss.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
            NcVideoPlayer(
                videoUrl = url,
                coverUrl = posterUrl,
                modifier = Modifier.fillMaxSize(),
                autoPlay = true,
                fullscreen = true,
                onPlaybackActiveChange = onPlayingChanged,
            )
            // It is declared after the player in the same Box, so it draws above the video.
            // statusBarsPadding keeps it below the status bar, and it calls the same onDismiss as
            // the dialog.
            IconButton(
                onClick = onDismiss,
                modifier = Modifier.align(Alignment.TopStart).statusBarsPadding().padding(8.dp),
                content = ComposableSingletonsNcFullscreenVideoPlayerDialogKt.closeIcon,
            )
        }
    }
}
