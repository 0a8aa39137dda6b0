/*
 * Shows short centered text prompts. show() emits requests into a shared flow from any thread.
 * Host wraps page content, collects those requests, and overlays the current one as a dark rounded
 * bubble until its duration ends. Host must already be collecting, because a shared flow with no
 * subscribers drops emitted values.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.NcTypography
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest

/**
 * Default display time, also used when a caller passes a zero or negative duration.
 */
private const val WEAK_PROMPT_DURATION_MS = 3000L

@Composable
fun NcWeakPromptBubble(text: String) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(14.dp))
            .background(Color.Black.copy(alpha = 0.88f))
            .padding(horizontal = 20.dp, vertical = 14.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = NcColors.white,
            style = NcTypography.body,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * 轻提示：任意线程调用 [show]，由 [Host] 在页面中央显示气泡；新提示替换当前提示。
 */
object NcWeakPrompt {
    /**
     * tryEmit never suspends. When 8 requests are already pending, the oldest pending one is
     * discarded, so a burst keeps only the newest 8.
     */
    private val requests = MutableSharedFlow<WeakPromptRequest>(
        extraBufferCapacity = 8,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /** A blank message shows nothing; a non-positive duration uses the default 3 s. */
    fun show(message: String, durationMs: Long = WEAK_PROMPT_DURATION_MS) {
        if (message.isBlank()) return
        // For example, durationMs 0 or -5 becomes 3000, while 1500 stays 1500.
        requests.tryEmit(WeakPromptRequest(message, durationMs.takeIf { it > 0 } ?: WEAK_PROMPT_DURATION_MS))
    }

    @Composable
    fun Host(content: @Composable () -> Unit) {
        // Each Host keeps its own current prompt, and null means nothing is drawn.
        var current by remember { mutableStateOf<WeakPromptRequest?>(null) }
        LaunchedEffect(Unit) {
            // collectLatest cancels the running block when a new request arrives. The old delay is
            // abandoned before it can reset current, so the new message replaces the old one
            // without a gap.
            requests.collectLatest { request ->
                current = request
                delay(request.durationMs)
                current = null
            }
        }
        Box(modifier = Modifier.fillMaxSize()) {
            content()
            // The bubble is drawn after content in the same Box, so it sits above the page. The 32
            // dp padding keeps long text away from the edges.
            current?.let { request ->
                Box(modifier = Modifier.align(Alignment.Center).padding(horizontal = 32.dp)) {
                    NcWeakPromptBubble(request.message)
                }
            }
        }
    }
}
