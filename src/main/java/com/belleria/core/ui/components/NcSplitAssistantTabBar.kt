/*
 * Draws a full-width bottom bar with a capsule-shaped dock on the left and a fixed-size round
 * button on the right. The dock holds one tab for each AssistantShellChannel entry. The caller
 * owns the selection: the bar compares each channel with selected and reports taps through
 * onSelect, so the highlight moves only when the caller passes a new value. The right button
 * measures its own centre in window coordinates after layout and hands that point to onOpenIP when
 * tapped. The button shows the voice-call glyph while the given presentation is active, and a
 * static image otherwise.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.belleria.core.ui.R
import com.belleria.core.ui.jiaozi.JiaoziVoiceCallPresentation
import com.belleria.core.ui.jiaozi.NcJiaoziVoiceCallIpGlyph

/**
 * A percentage of 50 rounds each corner by half the shorter side, so a 48 dp tall box becomes a
 * full capsule whatever its width. The dock and each tab highlight share this shape.
 */
private val DockCapsuleShape = RoundedCornerShape(50)

/**
 * 分屏助理底部分段胶囊栏，右侧为交子 IP 按钮（通话中显示 [NcJiaoziVoiceCallIpGlyph]）。
 */
@Composable
public fun NcSplitAssistantTabBar(
    selected: AssistantShellChannel,
    onSelect: (AssistantShellChannel) -> Unit,
    onOpenIP: (Offset) -> Unit,
    voiceCallPresentation: JiaoziVoiceCallPresentation? = null,
    modifier: Modifier = Modifier,
) {
    // The outer row is padded by horizontalInset on both sides and puts segmentGap between the
    // dock and the IP button. The dock's weight of 1 gives it whatever width is left after the
    // button's fixed size and that gap.
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .height(NcSplitAssistantTabBarMetrics.dockOuterHeight)
                .padding(
                    horizontal = NcSplitAssistantTabBarMetrics.horizontalInset,
                ),
        horizontalArrangement =
            Arrangement.spacedBy(
                space = NcSplitAssistantTabBarMetrics.segmentGap,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier =
                Modifier
                    .weight(1f)
                    .height(NcSplitAssistantTabBarMetrics.dockOuterHeight)
                    .splitAssistantDockSurface(),
        ) {
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Every enum entry gets an equal weight, so with three channels each tab receives
                // a third of the dock's inner width. Tabs appear in the declaration order of
                // entries.
                AssistantShellChannel.entries.forEach { channel ->
                    SplitAssistantTabButton(
                        channel = channel,
                        selected = channel == selected,
                        onSelect = onSelect,
                        modifier = Modifier.weight(1f).fillMaxHeight(),
                    )
                }
            }
        }

        SplitAssistantIpButton(
            onOpenIP = onOpenIP,
            voiceCallPresentation = voiceCallPresentation,
        )
    }
}

/**
 * The shadow comes before clip and uses clip = false, so it spreads outside the capsule. The clip
 * that follows keeps the translucent background and border inside the shape. Padding comes last,
 * so the tabs sit inset within the border.
 */
private fun Modifier.splitAssistantDockSurface(): Modifier {
    val shape = DockCapsuleShape
    return this
        .shadow(
            elevation = 5.dp,
            shape = shape,
            clip = false,
            ambientColor = NcSplitAssistantTabBarMetrics.dockShadowColor,
            spotColor = NcSplitAssistantTabBarMetrics.dockShadowColor,
        )
        .clip(shape)
        .background(Color.White.copy(alpha = 0.90f))
        .border(1.dp, Color.White.copy(alpha = 0.96f), shape)
        .padding(
            horizontal = NcSplitAssistantTabBarMetrics.dockHorizontalPadding,
            vertical = NcSplitAssistantTabBarMetrics.dockVerticalPadding,
        )
}

@Composable
private fun SplitAssistantTabButton(
    channel: AssistantShellChannel,
    selected: Boolean,
    onSelect: (AssistantShellChannel) -> Unit,
    modifier: Modifier = Modifier,
) {
    // One tint colours both the icon and the label, so they switch together when the selection
    // changes.
    val tint = if (selected) {
        NcSplitAssistantTabBarMetrics.activeTint
    } else {
        NcSplitAssistantTabBarMetrics.inactiveTint
    }
    // The selected state is exposed to accessibility services, and the click is declared as a tab.
    // Clip comes before background and clickable, so both the faint highlight and the press ripple
    // stay inside the capsule.
    Box(
        modifier =
            modifier
                .semantics { this.selected = selected }
                .clip(DockCapsuleShape)
                .background(
                    if (selected) {
                        NcSplitAssistantTabBarMetrics.activeTint.copy(alpha = 0.10f)
                    } else {
                        Color.Transparent
                    },
                )
                .clickable(role = Role.Tab) { onSelect(channel) },
        contentAlignment = Alignment.Center,
    ) {
        Row(
            horizontalArrangement =
                androidx.compose.foundation.layout.Arrangement.spacedBy(
                    4.dp,
                    Alignment.CenterHorizontally,
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            NcIcon(
                name = channel.iconAsset(selected),
                contentDescription = channel.title,
                tint = tint,
                modifier = Modifier.size(NcSplitAssistantTabBarMetrics.iconSize),
            )
            // A long title is cut to one line with an ellipsis instead of growing taller than the
            // fixed-height tab.
            Text(
                text = channel.title,
                color = tint,
                fontSize = NcSplitAssistantTabBarMetrics.labelFontSize,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

@Composable
private fun SplitAssistantIpButton(
    onOpenIP: (Offset) -> Unit,
    voiceCallPresentation: JiaoziVoiceCallPresentation?,
) {
    // Holds the button's centre in window coordinates. It stays null until the first layout pass
    // reports a position, and remember keeps it across recompositions.
    val ipCenter = remember { mutableStateOf<Offset?>(null) }
    Box(
        modifier =
            Modifier
                .size(NcSplitAssistantTabBarMetrics.ipButtonSize)
                .onGloballyPositioned { coords ->
                    ipCenter.value = coords.boundsInWindow().center
                }
                .clickable(role = Role.Button) {
                    // A tap that arrives before any position is known does nothing. For bounds
                    // from (300, 800) to (348, 848), the callback receives (324, 824).
                    val center = ipCenter.value
                    if (center != null) {
                        onOpenIP(center)
                    }
                },
        contentAlignment = Alignment.Center,
    ) {
        // The voice glyph needs both a non-null presentation and an active call. A presentation
        // that exists but is inactive falls back to the static image.
        val showVoiceGlyph = voiceCallPresentation != null && shouldShowSplitAssistantVoiceCallIP(voiceCallPresentation)
        if (showVoiceGlyph) {
            NcJiaoziVoiceCallIpGlyph(
                iconSize = NcSplitAssistantTabBarMetrics.ipGlyphSize,
                presentation = voiceCallPresentation,
                scale = 1.46f,
                intensity = 1.35f,
            )
        } else {
            Image(
                painter = painterResource(R.drawable.nc_assistant_overview_nexu_ip),
                contentDescription = "打开交子助理",
                modifier = Modifier.size(NcSplitAssistantTabBarMetrics.ipGlyphSize),
                contentScale = ContentScale.Fit,
            )
        }
    }
}

/** 语音通话进行中时显示通话 IP 角标。 */
public fun shouldShowSplitAssistantVoiceCallIP(presentation: JiaoziVoiceCallPresentation?): Boolean =
    presentation != null && presentation.isActive
