/*
 * Holds two composable lambdas that can only run inside an AnimatedVisibilityScope, so they serve
 * as the animated content of the immersive video feed. Each is a field of one object, so it is
 * created once and the same instance is passed on every recomposition. One reuses an existing play
 * badge lambda. The other draws a centred warning icon above two captions.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsImmersiveVideoFeedScreenKt {
    /** The centred play badge shown while playback is paused (ImmersiveVideoFeedPlayBadge.kt). */
    internal val playBadge: @Composable AnimatedVisibilityScope.() -> Unit = immersiveVideoFeedPlayBadge

    // Shown when the video format cannot be played
    internal val unsupportedFormatNotice: @Composable AnimatedVisibilityScope.() -> Unit = {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null contentDescription leaves the icon unlabelled for screen readers, so only the
            // captions below carry the message.
            Icon(
                imageVector = Icons.Outlined.Warning,
                contentDescription = null,
                modifier = Modifier.size(48.dp),
                tint = VideoDetailTextSecondary
            )
            // A 12dp gap separates the icon from the first caption.
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = "\u8be5\u89c6\u9891\u683c\u5f0f\u6682\u4e0d\u652f\u6301\u64ad\u653e",
                color = VideoDetailTextSecondary,
                fontSize = 14.sp
            )
            // A smaller 4dp gap keeps the second caption close to the first, so the two read as
            // one group.
            Spacer(modifier = Modifier.height(4.dp))
            // The same colour at 0.6 alpha and a smaller size make this line the fainter hint
            // under the main message.
            Text(
                text = "\u4e0a\u4e0b\u6ed1\u52a8\u67e5\u770b\u5176\u4ed6\u89c6\u9891",
                color = VideoDetailTextSecondary.copy(alpha = 0.6f),
                fontSize = 12.sp
            )
        }
    }
}
