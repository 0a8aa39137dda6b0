/*
 * Holds the fixed colors, sizes and text metrics for a comment composer and its voice overlay, and
 * derives a few values from them. The two text-length helpers share one rule: a limit of zero or
 * less means no limit, because the message builder relies on the overflow count. The input height
 * functions turn line counts into Dp through a Density. The minimum height also keeps the box at
 * least as tall as the publish button. Lowercase aliases at the end give other names for the same
 * values.
 */
package com.belleria.core.ui.components.comment

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.max

object NcCommentComposerSpecs {
    val Primary = Color(0xFF535DFF)
    val PrimaryEnd = Color(0xFF6B53F9)
    val TextPrimary = Color(0xFF111827)
    val TextSecondary = Color(0xFF64748B)
    val TextPlaceholder = Color(0xFF94A3B8)
    val InputBg = Color(0xFFF7F8FC)
    val Error = Color(0xFFFF6B6B)
    /**
     * Accent holds the same value as Primary, so changing Primary also changes the accent.
     */
    val Accent = Primary
    val Divider = Color(0xFFE2E8F0)

    val ContentPadding = 10.dp
    val InputToToolRowSpacing = 10.dp
    val ContentHorizontalPadding = ContentPadding

    val ToolIcon = 19.dp
    val ToolHit = 36.dp
    val ToolRowIconSpacing = 12.dp
    val ToolIconTint = Color(0xFF202020)

    val PublishHeight = 32.dp
    val PublishWidth = 52.dp

    val InputCornerRadius = 8.dp
    val VoiceHoldCornerRadius = 18.dp

    const val InputMinLines = 2
    const val InputMaxLines = 7
    val InputFontSize = 15.sp
    val InputLineHeight = 20.sp
    /**
     * This chain resolves to ContentPadding, so editing ContentPadding also changes the input's
     * vertical padding and therefore every input height below.
     */
    val InputContentPaddingVertical = ContentHorizontalPadding
    val CommentOverflowBadgeHeight = 18.dp

    val AgentCornerRadius = 10.dp
    val AgentContentPaddingHorizontal = 10.dp
    val AgentBorderWidth = 1.dp
    /**
     * The stops must stay in ascending order. AgentBackgroundGradientStops reads these entries by
     * position 0 to 2, so this array must keep at least three entries in the same order.
     */
    val AgentAccentGradientStops = arrayOf(
        0f to Color(0xFF395FF2),
        0.4804f to Color(0xFF904BFA),
        1f to Color(0xFFF34D91),
    )
    /**
     * Each background stop reuses the accent stop's color at 10% alpha, so the two gradients stay
     * in step.
     */
    val AgentBackgroundGradientStops = arrayOf(
        0f to AgentAccentGradientStops[0].second.copy(alpha = 0.1f),
        0.4804f to AgentAccentGradientStops[1].second.copy(alpha = 0.1f),
        1f to AgentAccentGradientStops[2].second.copy(alpha = 0.1f),
    )

    val BackdropScrim = Color.Black.copy(alpha = 0.1f)
    val VoiceOverlaySheetHeight = 392.dp
    val VoiceOverlaySheetCornerRadius = 24.dp
    val VoiceOverlayWavePillWidth = 196.dp
    val VoiceOverlayWavePillHeight = 82.dp
    val VoiceOverlayZoneHeight = 56.dp
    val VoiceOverlayZoneRowHeight = 94.dp
    val VoiceOverlayZoneToHoldSpacing = 18.dp
    val VoiceOverlayZoneCornerRadius = 28.dp
    val VoiceOverlayZoneHorizontalPadding = 20.dp
    val VoiceOverlayHoldArcHeight = 108.dp
    val VoiceOverlayHoldButtonWidth = 188.dp
    val VoiceOverlayHoldButtonHeight = 52.dp
    val VoiceOverlayHoldHintHeight = 20.dp
    val VoiceOverlayHoldHintSpacing = 12.dp
    val VoiceOverlayBottomPadding = 38.dp
    val VoiceOverlayActionDockOffset = 34.dp
    val VoiceOverlayBottomCoverHeight = 260.dp
    val VoiceOverlayBottomDockOffset = 20.dp
    val VoiceOverlayCancelActive = Color(0xFFFF480B)

    /**
     * Example: a 120-character text with a limit of 100 gives 20, and an 80-character text gives
     * max(0, -20) = 0. Length counts UTF-16 chars, so an emoji may count as two.
     */
    fun commentTextOverflowCount(text: String, maxLength: Int): Int {
        if (maxLength <= 0) return 0
        return max(0, text.length - maxLength)
    }

    /**
     * Returns null within the limit. Otherwise, with a limit of 100 and 20 over, the message says
     * comments allow at most 100 characters and asks the user to delete 20.
     */
    fun commentTextLengthExceededMessage(text: String, maxLength: Int): String? {
        val overflow = commentTextOverflowCount(text, maxLength)
        if (overflow <= 0) return null
        return "评论最多${maxLength}字，请删减${overflow}字"
    }

    // Height of the given number of text lines plus vertical padding on both sides.
    fun inputContainerHeight(lines: Int, density: Density): Dp {
        // Example at font scale 1: 2 lines give 20sp × 2 = 40sp, which is 40dp, plus 10dp × 2 of
        // padding, for 60dp in total.
        return with(density) {
            (InputLineHeight.value * lines).sp.toDp()
        } + InputContentPaddingVertical * 2
    }

    /**
     * At font scale 1 the two-line height is 60dp, above PublishHeight's 32dp, so the text height
     * wins.
     */
    fun inputContainerMinHeight(density: Density): Dp = maxOf(
        PublishHeight,
        inputContainerHeight(InputMinLines, density),
    )

    /**
     * At font scale 1, 7 lines give 140dp plus 20dp, which is 160dp.
     */
    fun inputContainerMaxHeight(density: Density): Dp = inputContainerHeight(InputMaxLines, density)

    // Names that the callers use for the members above.
    @get:JvmName("accentAlias")
    val accent get() = Accent
    /**
     * Each JvmName keeps an alias getter from clashing with its capitalized twin, since on the JVM
     * both would otherwise get the same getter name, such as getBackdropScrim.
     */
    @get:JvmName("backdropScrimAlias")
    val backdropScrim get() = BackdropScrim
    @get:JvmName("dividerAlias")
    val divider get() = Divider
    @get:JvmName("errorAlias")
    val error get() = Error
    @get:JvmName("inputBgAlias")
    val inputBg get() = InputBg
    @get:JvmName("primaryAlias")
    val primary get() = Primary
    @get:JvmName("primaryEndAlias")
    val primaryEnd get() = PrimaryEnd
    @get:JvmName("publishHeightAlias")
    val publishHeight get() = PublishHeight
    @get:JvmName("publishWidthAlias")
    val publishWidth get() = PublishWidth
    @get:JvmName("textPlaceholderAlias")
    val textPlaceholder get() = TextPlaceholder
    @get:JvmName("textPrimaryAlias")
    val textPrimary get() = TextPrimary
    @get:JvmName("textSecondaryAlias")
    val textSecondary get() = TextSecondary
    @get:JvmName("toolHitAlias")
    val toolHit get() = ToolHit
    @get:JvmName("toolIconAlias")
    val toolIcon get() = ToolIcon
    @get:JvmName("toolIconTintAlias")
    val toolIconTint get() = ToolIconTint
}
