/*
 * Shows a full-screen splash ad described by a manifest. It plays either a muted, looping video or
 * a cropped image, with a countdown-and-skip pill in the top-right corner. Three paths end the ad:
 * the countdown running out, a tap anywhere, or a tap on the pill. Each path calls dismiss, which
 * shares one flag so onFinish runs at most once, whichever path fires first. A tap on the
 * background may also hand a deep link to onOpenDeepLink.
 */
package com.belleria.app.splash

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import coil.compose.AsyncImage
import com.belleria.app.ui.signalpublish.createTexturePlayerView
import kotlinx.coroutines.delay

@Composable
fun SplashAdOverlay(
    manifest: SplashAdManifest,
    onFinish: () -> Unit,
    onOpenDeepLink: (deepLink: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Shared by the timer, both click handlers and dismiss. Once it is set to true nothing sets it
    // back, so every later dismissal path does nothing.
    val dismissedState = remember { mutableStateOf(false) }
    // Seconds left, starting at 5. The countdown Text reads it, so each decrement recomposes the
    // number shown.
    val remaining = remember { mutableIntStateOf(5) }

    // Keyed on manifest.version, so a version change cancels this loop and launches a new one.
    // Leaving composition cancels it during delay, before dismiss is reached.
    LaunchedEffect(manifest.version) {
        // From 5, five one-second ticks bring the count to 0 and the loop exits. If a tap
        // dismisses during a delay, the check below skips the decrement and the loop stops on its
        // next test.
        while (remaining.intValue > 0 && !dismissedState.value) {
            delay(1000)
            if (!dismissedState.value) remaining.intValue--
        }
        // Reached after the countdown ends or after an earlier dismissal. In the second case
        // dismiss returns at once.
        dismiss(onFinish, dismissedState)
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
            ) {
                // onOpenDeepLink runs only when deepLinkFrom returns non-null, and always before
                // onFinish.
                SplashAdClick.deepLinkFrom(manifest.clickAction, manifest.clickTarget)?.let(onOpenDeepLink)
                dismiss(onFinish, dismissedState)
            },
    ) {
        if (manifest.isVideo) {
            val path = manifest.mediaFile.absolutePath
            // Remembered per file path, so recompositions reuse one player and a new path builds a
            // new one.
            val exo = remember(path) {
                ExoPlayer.Builder(context).build().apply {
                    setMediaItem(MediaItem.fromUri(Uri.fromFile(manifest.mediaFile)))
                    volume = 0f
                    repeatMode = Player.REPEAT_MODE_ONE
                    playWhenReady = true
                    prepare()
                }
            }
            // Releases the player when this leaves composition or when a new path replaces exo.
            DisposableEffect(exo) {
                onDispose { exo.release() }
            }
            AndroidView(
                factory = { ctx -> createTexturePlayerView(ctx, exo, resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM) },
                modifier = Modifier.fillMaxSize(),
                update = { it.setPlayer(exo) },
            )
        } else {
            // Non-video media is loaded from the same file and cropped to fill the screen.
            AsyncImage(
                model = manifest.mediaFile,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }

        Row(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 48.dp, end = 16.dp)
                .clip(RoundedCornerShape(22.dp))
                .background(Color(0x7A000000))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) { dismiss(onFinish, dismissedState) }
                .padding(horizontal = 20.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // coerceAtLeast(0) keeps the displayed count from going negative.
            Text(
                text = remaining.intValue.coerceAtLeast(0).toString(),
                color = Color(0xFFFF3B30),
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.width(10.dp))
            Text("跳过", color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.Medium)
        }
    }
}

/**
 * The first call sets the flag and then calls onFinish. Any later call from another path returns
 * early.
 */
private fun dismiss(onFinish: () -> Unit, dismissedState: MutableState<Boolean>) {
    if (dismissedState.value) return
    dismissedState.value = true
    onFinish()
}
