/*
 * Shows a full-height modal bottom sheet with the progress, error and markdown output of a
 * watch-feed agent run. The caller owns all state: it passes `loading`, `output` and `error` in,
 * and recomposition redraws the body as those change. Every size is computed with
 * `WatchingFeedAgentMenuSpecs.scaleDp` or `scaleSp` from the screen width, and the scroll cap also
 * uses the screen height. Dismissal never hides the sheet itself; it only reports through
 * `onDismiss`.
 */
package com.belleria.app.ui.signalpublish.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belleria.app.ui.signalpublish.WatchingFeedAgentMenuSpecs
import com.belleria.core.ui.markdown.NcSimpleMarkdownBody
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SocialDesignTokens

/**
 * Only the top corners are rounded, so the sheet's bottom edge sits flush with the screen bottom.
 */
private val SheetTopShape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)

/**
 * A 999.dp radius is far larger than the handle height, and RoundedCornerShape clamps it to half
 * the height, so the handle draws as a full pill.
 */
private val DragHandleShape = RoundedCornerShape(999.dp)

/** 分身执行中 / 结果 sheet */
@Composable
fun WatchFeedAgentResultSheet(
    modeLabel: String,
    loading: Boolean,
    output: String,
    error: String?,
    onDismiss: () -> Unit,
) {
    // `skipPartiallyExpanded = true` removes the half-open state, so the sheet opens straight to
    // full height.
    val resultSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Screen width and height are read in dp as floats; a configuration change recomposes and
    // resizes everything derived from them.
    val sw = LocalConfiguration.current.screenWidthDp.toFloat()
    val sh = LocalConfiguration.current.screenHeightDp.toFloat()
    // The result box's maximum height depends on both screen dimensions, so long output scrolls
    // inside the box instead of growing the sheet.
    val scrollMaxH = WatchingFeedAgentMenuSpecs.agentResultSheetMaxScrollHeightDp(sw, sh)
    val handleW = WatchingFeedAgentMenuSpecs.scaleDp(72f, sw)
    val handleH = WatchingFeedAgentMenuSpecs.scaleDp(8f, sw)
    val handleMt = WatchingFeedAgentMenuSpecs.scaleDp(16f, sw)
    val headerMt = WatchingFeedAgentMenuSpecs.scaleDp(24f, sw)
    val headerPx = WatchingFeedAgentMenuSpecs.scaleDp(30f, sw)
    val headerIcon = WatchingFeedAgentMenuSpecs.scaleDp(40f, sw)
    val headerTitleSp = WatchingFeedAgentMenuSpecs.scaleSp(32f, sw)
    val headerGap = WatchingFeedAgentMenuSpecs.scaleDp(12f, sw)
    val contentPx = WatchingFeedAgentMenuSpecs.scaleDp(30f, sw)
    val contentMt = WatchingFeedAgentMenuSpecs.scaleDp(24f, sw)
    val contentMb = WatchingFeedAgentMenuSpecs.scaleDp(16f, sw)
    val contentRadius = WatchingFeedAgentMenuSpecs.scaleDp(24f, sw)
    val contentPaddingH = WatchingFeedAgentMenuSpecs.scaleDp(28f, sw)
    val contentPaddingV = WatchingFeedAgentMenuSpecs.scaleDp(24f, sw)
    val bodySp = WatchingFeedAgentMenuSpecs.scaleSp(26f, sw)
    val statusIcon = WatchingFeedAgentMenuSpecs.scaleDp(26f, sw)
    val minContentH = WatchingFeedAgentMenuSpecs.scaleDp(320f, sw)
    val cancelMt = WatchingFeedAgentMenuSpecs.scaleDp(30f, sw)
    // The mode label is trimmed and prefixed with "分身", so " 总结 " becomes "分身总结". An empty or
    // blank label leaves just "分身".
    val headerTitle =
        modeLabel.trim().takeIf { it.isNotEmpty() }?.let { "分身$it" } ?: "分身"

    // `dragHandle = null` turns off the built-in handle, and the Box below draws a scaled one
    // instead. Content insets cover only the sides and the bottom, not the top.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = resultSheetState,
        shape = SheetTopShape,
        containerColor = NcColors.white,
        scrimColor = Color(0x80000000),
        dragHandle = null,
        contentWindowInsets = {
            WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
        },
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding(),
        ) {
            // This Box is only a visual handle; it has no gesture code of its own.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = handleMt)
                    .width(handleW)
                    .height(handleH)
                    .background(NcColors.messageBorder, DragHandleShape),
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = headerPx)
                    .padding(top = headerMt),
                horizontalArrangement = Arrangement.spacedBy(headerGap),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                WatchingAgentSparkleIcon(color = NcColors.messagePrimary, size = headerIcon)
                Text(
                    text = headerTitle,
                    modifier = Modifier.weight(1f),
                    color = NcColors.messageTitle,
                    fontSize = headerTitleSp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            val resultScroll = rememberScrollState()
            // Modifier order matters here. The outer padding acts as a margin outside the tinted
            // background. `heightIn` bounds the background box, and `verticalScroll` sits inside
            // that bound. The last padding belongs to the scrolled content, so it moves with the
            // text.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = contentPx)
                    .padding(top = contentMt, bottom = contentMb)
                    .heightIn(min = minContentH, max = scrollMaxH)
                    .background(SocialDesignTokens.PRIMARY50, RoundedCornerShape(contentRadius))
                    .verticalScroll(resultScroll)
                    .padding(horizontal = contentPaddingH, vertical = contentPaddingV),
            ) {
                // The loading row, the error and the output are independent checks, so all three
                // can show at once, for example partial output while still loading.
                if (loading) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        WatchingAgentSparkleIcon(color = NcColors.messagePrimary, size = statusIcon)
                        Text("生成中…", color = NcColors.textSecondary, fontSize = bodySp)
                    }
                }
                // A null or blank error shows nothing. A spacer is added only when the loading row
                // is above it.
                if (!error.isNullOrBlank()) {
                    if (loading) Spacer(Modifier.height(8.dp))
                    Text(error, color = NcColors.error, fontSize = bodySp)
                }
                if (output.isNotBlank()) {
                    // The spacer appears only when a block is already shown above. For example,
                    // loading=false, error="x", output="y" puts 8.dp between the error and the
                    // output.
                    if (loading || !error.isNullOrBlank()) Spacer(Modifier.height(8.dp))
                    // The line height is 1.5 times the body size, so a body size of 13.sp gives
                    // 19.5.sp lines.
                    NcSimpleMarkdownBody(
                        text = output,
                        fontSize = bodySp,
                        lineHeight = bodySp * 1.5f,
                        fontWeight = FontWeight.Normal,
                        color = NcColors.messageTitle,
                        primaryColor = NcColors.messagePrimary,
                        borderColor = NcColors.messageBorder,
                    )
                }
            }
            // The cancel pill calls the same `onDismiss` as a scrim tap or a swipe-down, so every
            // way of closing goes through the caller.
            WatchingFeedAgentMenuCancelPill(
                onClick = onDismiss,
                scale = sw,
                topPadding = cancelMt,
            )
        }
    }
}
