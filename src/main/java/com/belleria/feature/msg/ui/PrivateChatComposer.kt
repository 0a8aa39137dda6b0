/*
 * Builds a chat input bar in Jetpack Compose, along with a row of quick-reply chips and a helper
 * that merges a streamed draft into a text field value. PrivateChatComposerBar does not own the
 * text: the caller passes textFieldValue and must feed every value from onTextChange back in,
 * while the bar remembers only a visible line count for its multiline variant (composerMaxLines >
 * 1). The chrome, useAiAssist, isVoiceMode and composerMaxLines parameters decide which leading
 * button appears, whether the middle shows a text field or a press-to-talk area, and which
 * trailing buttons follow. The IME Send action and the send button both call one debounced
 * callback, gated on non-blank text and sendEnabled. The AI-assist button and the hosted-bot
 * mention button draw the same gradient border and fill, sized from
 * PrivateChatAiAssistButtonSpecs.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Keyboard
import androidx.compose.material.icons.outlined.MicNone
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.core.ui.components.NcIcon
import com.belleria.core.ui.interaction.rememberDebouncedOnClick
import com.belleria.core.ui.theme.NcColors

import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost
import kotlin.ranges.coerceIn

/**
 * Upper bound on the visible lines used to size the multiline input box. Text beyond this many
 * lines still follows composerMaxLines on the field itself.
 */
private const val GroupComposerMaxLines: Int = 5
/**
 * Asset paths handed to NcIcon through PrivateChatCircleIconButton for the add, keyboard and voice
 * circle buttons.
 */
private const val PrivateChatComposerAddIconAsset = "/static/msg/chat_composer_add.svg"
private const val PrivateChatComposerKeyboardIconAsset = "/static/msg/chat_composer_keyboard.svg"
private const val PrivateChatComposerVoiceIconAsset = "/static/msg/chat_composer_voice.svg"
/**
 * The circle button is 28 dp and its icon is 16 dp, which leaves 6 dp around the icon on each
 * side.
 */
private val PrivateChatComposerCircleButtonSize: Dp = 28.dp
private val PrivateChatComposerCircleIconSize: Dp = 16.dp
val PrivateChatPageBackground: Color = Color(0xFFF7FAFB)
private val GroupComposerLineHeight: Dp = 20.dp
/**
 * The one-line multiline input is tied to the AI-assist button height so the two controls line up
 * in the same row.
 */
private val GroupComposerMinHeight: Dp = PrivateChatAiAssistButtonSpecs.height
/**
 * Minimum height plus four extra 20 dp lines equals the height the input reaches at
 * GroupComposerMaxLines (5) visible lines.
 */
private val GroupComposerMaxHeight: Dp = GroupComposerMinHeight + GroupComposerLineHeight * 4
private val GroupComposerCornerRadius: Dp = 8.dp

/**
 * Builds the next field value when a draft string replaces the field text. It keeps the caret
 * pinned to the end while streaming, and otherwise keeps the old selection clamped into the new
 * text.
 */
fun mergeGroupHighEqDraft(
    previous: TextFieldValue,
    draft: String,
    isStreaming: Boolean,
): TextFieldValue {
    // A collapsed caret at the end of the old text keeps following the streamed draft.
    val fullSelection = previous.selection.collapsed &&
        previous.selection.end == previous.text.length

    // Example: previous text "Hel" with a collapsed caret at 3, streaming, and draft "Hello" gives
    // a caret at 5. With a selection of 1..3, not streaming, and draft "Hi", each end is clamped
    // to 0..2, giving 1..2.
    return TextFieldValue(
        text = draft,
        selection = if (isStreaming && fullSelection) {
            TextRange(draft.length)
        } else {
            // Both ends are clamped separately, so a selection that lies wholly past the new
            // text's end collapses to draft.length. An empty draft yields 0..0.
            TextRange(
                start = previous.selection.start.coerceIn(0, draft.length),
                end = previous.selection.end.coerceIn(0, draft.length),
            )
        },
    )
}

/**
 * Shows one tappable text chip per reply in a horizontally scrolling row. The clicked reply string
 * is passed back as it is.
 */
@Composable
fun PrivateChatQuickReplyBar(
    replies: List<String>,
    onReplyClick: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Items are keyed by position, so duplicate reply strings are allowed and each fires its
        // own text. When enabled is false, clicks stop but the look of the chips does not change.
        items(replies) { reply ->
            Text(
                text = reply,
                modifier = Modifier
                    .clip(RoundedCornerShape(18.dp))
                    .clickable(enabled = enabled) { onReplyClick(reply) }
                    .padding(horizontal = 14.dp, vertical = 10.dp),
                fontSize = 13.sp,
                lineHeight = 16.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

/**
 * Every visual and behavioural switch is derived from the parameters on each recomposition. The
 * only internal state is the multiline line count, which lives inside the text-input branch.
 */
@Composable
fun PrivateChatComposerBar(
    textFieldValue: TextFieldValue,
    onTextChange: (TextFieldValue) -> Unit,
    focusRequester: FocusRequester,
    showVoiceToggle: Boolean,
    isVoiceMode: Boolean,
    isPttRecording: Boolean,
    isPttProcessing: Boolean,
    onToggleVoiceMode: () -> Unit,
    onVoicePress: () -> Unit,
    onVoiceRelease: () -> Unit,
    onOpenAttachmentPanel: () -> Unit,
    onSendText: () -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "发送消息...",
    chrome: ChatComposerChrome = ChatComposerChrome.ImStudioDark,
    useAiAssist: Boolean = false,
    onAiAssist: () -> Unit = {},
    aiEnabled: Boolean = true,
    aiGenerating: Boolean = false,
    sendEnabled: Boolean = true,
    hostedBotMentionLabel: String? = null,
    onBotMention: () -> Unit = {},
    hostedBotMentionEnabled: Boolean = true,
    composerMaxLines: Int = 1,
    mentionToken: String? = null,
) {
    // The IME Send action and the send button both call this one wrapped callback, so they share a
    // single 500L debounce window instead of each having its own.
    val debouncedSend = rememberDebouncedOnClick(500L, onSendText)
    // Any composerMaxLines above 1 turns on the multiline layout: bottom-aligned row, 8 dp
    // corners, growing height, and an inline mention button.
    val isGroupMultilineComposer = composerMaxLines > 1
    // Only SocialLight gets the light palette. Every other chrome value falls through to the dark
    // colours below.
    val isSocialLight = chrome == ChatComposerChrome.SocialLight
    val composerBarColor = if (isSocialLight) Color.White else Color(0xFF151517)
    val iconTint = if (isSocialLight) Color(0xFF64748B) else Color.White.copy(alpha = 0.8f)
    val inputBackground = if (isSocialLight) Color(0xFFF1F5F9) else Color(0xFF1E1E24)
    val inputBorderColor = if (isSocialLight) Color(0xFFE2E8F0) else Color.Transparent
    val inputTextColor = if (isSocialLight) Color(0xFF0F172A) else Color.White
    val placeholderColor = if (isSocialLight) Color(0xFF94A3B8) else Color(0xFF6B7280)
    val cursorColor = if (isSocialLight) NcColors.SocialSky600 else Color(0xFFEF4444)
    val sendButtonEnabledColor = if (isSocialLight) NcColors.SocialSky600 else Color(0xFF186EFF)
    // This tint is used only by the Material add icon, and that icon is drawn only for the dark
    // chrome, so it does not vary with the chrome.
    val addIconTint = Color.White.copy(alpha = 0.8f)
    // Whitespace-only text counts as no text. This flag gates both the IME send and the send
    // button's enabled state and colour.
    val hasMessageText = textFieldValue.text.isNotBlank() && sendEnabled
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(composerBarColor)
            .padding(
                start = 16.dp,
                top = 12.dp,
                end = 16.dp,
                bottom = if (isSocialLight) 4.dp else 12.dp,
            ),
        verticalAlignment = if (isGroupMultilineComposer) Alignment.Bottom else Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(if (useAiAssist) 8.dp else 12.dp),
    ) {
        // The AI-assist button takes the leading slot in place of the voice toggle. In that case
        // the voice toggle moves to a trailing circle button further down.
        if (useAiAssist) {
            PrivateChatAiAssistButton(
                onClick = onAiAssist,
                enabled = aiEnabled,
                generating = aiGenerating,
            )
        } else if (showVoiceToggle) {
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .clickable(onClick = onToggleVoiceMode),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = if (isVoiceMode) Icons.Outlined.Keyboard else Icons.Outlined.MicNone,
                    contentDescription = if (isVoiceMode) "键盘输入" else "语音输入",
                    tint = iconTint,
                )
            }
        }

        // Voice mode swaps the whole text input for the press-to-talk area. The attachment, send
        // and single-line mention buttons are then hidden as well.
        if (isVoiceMode) {
            PressToTalkButton(
                isPressed = isPttRecording,
                isProcessing = isPttProcessing,
                onPress = onVoicePress,
                onRelease = onVoiceRelease,
                modifier = Modifier.weight(1f),
                focusedSurface = isSocialLight,
            )
        } else {
            // Single-line input uses a 999 dp radius, so it renders as a full pill at any height.
            // The multiline input keeps the smaller fixed radius so its corners stay moderate as
            // it grows.
            val inputShape = if (isGroupMultilineComposer) {
                RoundedCornerShape(GroupComposerCornerRadius)
            } else {
                RoundedCornerShape(999.dp)
            }
            val inputVerticalPadding = if (isSocialLight) 5.dp else 4.dp
            // Lives inside the non-voice branch, so switching to voice mode and back creates it
            // anew at 1.
            var groupComposerLineCount by remember { mutableIntStateOf(1) }
            // Keyed on the text, so it re-runs after each edit. It forces the box back to one line
            // whenever the draft becomes blank, separately from the onTextLayout update.
            LaunchedEffect(textFieldValue.text, isGroupMultilineComposer) {
                if (isGroupMultilineComposer && textFieldValue.text.isBlank()) {
                    groupComposerLineCount = 1
                }
            }

            // Example for the multiline case: a layout with 3 lines gives min + 20 dp * 2 = min +
            // 40 dp, while 7 lines is clamped to 5 and gives min + 80 dp.
            val inputHeight = when {
                isGroupMultilineComposer -> {
                    val groupComposerVisibleLines = groupComposerLineCount.coerceIn(1, GroupComposerMaxLines)
                    GroupComposerMinHeight + (GroupComposerLineHeight * (groupComposerVisibleLines - 1))
                }
                isSocialLight -> PrivateChatAiAssistButtonSpecs.height
                else -> 48.dp
            }
            // The fixed height is set before clip, border and background, so the pill or rounded
            // box is drawn at the computed size whatever the text field measures.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .height(inputHeight)
                    .fillMaxWidth()
                    .clip(inputShape)
                    .then(
                        if (isSocialLight) {
                            // Only the light chrome draws a 1 dp outline. In the dark chrome the
                            // border colour is transparent anyway, and the modifier is skipped
                            // entirely.
                            Modifier.border(1.dp, inputBorderColor, inputShape)
                        } else {
                            Modifier
                        },
                    )
                    .background(inputBackground, inputShape)
                    .padding(
                        start = 16.dp,
                        top = inputVerticalPadding,
                        end = if (isGroupMultilineComposer && !hostedBotMentionLabel.isNullOrBlank()) 8.dp else 16.dp,
                        bottom = inputVerticalPadding,
                    ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A mention token is honoured only in the multiline layout. A single-line composer
                // ignores it and edits the text unchanged.
                val hostedGroupDraftToken = if (mentionToken != null && isGroupMultilineComposer) {
                    mentionToken
                } else {
                    null
                }
                // The same token drives both the display transformation and the edit filtering
                // below, so the two always agree on which text is the mention.
                val hostedGroupVisualTransformation = if (hostedGroupDraftToken != null) {
                    HostedGroupMentionVisualTransformation(
                        token = hostedGroupDraftToken,
                        baseTextColor = inputTextColor,
                    )
                } else {
                    VisualTransformation.None
                }
                // Edits are routed through applyHostedMentionComposerEdit with the current and
                // proposed values whenever a token is active. The caller only ever receives the
                // resolved value.
                BasicTextField(
                    value = textFieldValue,
                    onValueChange = { newValue ->
                        val resolvedValue = if (hostedGroupDraftToken != null) {
                            applyHostedMentionComposerEdit(
                                previous = textFieldValue,
                                next = newValue,
                                token = hostedGroupDraftToken,
                            )
                        } else {
                            newValue
                        }
                        onTextChange(resolvedValue)
                    },
                    modifier = Modifier
                        .weight(1f)
                        .focusRequester(focusRequester),
                    textStyle = TextStyle(
                        color = inputTextColor,
                        fontSize = 14.sp,
                        lineHeight = if (isGroupMultilineComposer) {
                            // Uses the numeric value of GroupComposerLineHeight as sp, so each
                            // text line steps by the same 20 units the box height grows by.
                            GroupComposerLineHeight.value.sp
                        } else {
                            TextStyle.Default.lineHeight
                        },
                    ),
                    visualTransformation = hostedGroupVisualTransformation,
                    keyboardActions = KeyboardActions(
                        onSend = { if (hasMessageText) debouncedSend() },
                    ),
                    keyboardOptions = KeyboardOptions(
                        imeAction = ImeAction.Send,
                    ),
                    singleLine = !isGroupMultilineComposer,
                    maxLines = composerMaxLines,
                    onTextLayout = { textLayoutResult: TextLayoutResult ->
                        if (isGroupMultilineComposer) {
                            // Reports how many lines the box should show, clamped to 1..5. The
                            // field's own maxLines still limits what is laid out.
                            val visibleLines = textLayoutResult.lineCount.coerceIn(1, GroupComposerMaxLines)
                            // Writes state only on a real change, so a layout pass that keeps the
                            // same line count does not trigger a new write.
                            if (visibleLines != groupComposerLineCount) {
                                groupComposerLineCount = visibleLines
                            }
                        }
                    },
                    cursorBrush = SolidColor(cursorColor),
                    decorationBox = { innerTextField ->
                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = if (isGroupMultilineComposer) {
                                Alignment.TopStart
                            } else {
                                Alignment.CenterStart
                            },
                        ) {
                            // The placeholder checks for empty rather than blank, so typing only
                            // spaces hides it even though sending stays disabled.
                            if (textFieldValue.text.isEmpty()) {
                                Text(
                                    text = placeholder,
                                    color = placeholderColor,
                                    fontSize = 14.sp,
                                    maxLines = composerMaxLines,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                            // Drawn after the placeholder, so the field and its cursor sit on top
                            // of the placeholder text in the Box.
                            innerTextField()
                        }
                    },
                )
                // In the multiline layout the mention button is embedded in the input row in
                // compact form. The single-line layout places a full-size one outside the input
                // further down.
                if (isGroupMultilineComposer && !hostedBotMentionLabel.isNullOrBlank()) {
                    GroupHostedBotMentionButton(
                        label = hostedBotMentionLabel,
                        onClick = onBotMention,
                        enabled = hostedBotMentionEnabled,
                        compact = true,
                    )
                }
            }
        }

        // This trailing voice toggle appears only when AI assist occupies the leading slot.
        // Without AI assist, the leading Material icon toggle is used instead.
        if (useAiAssist && showVoiceToggle) {
            PrivateChatCircleIconButton(
                assetPath = if (isVoiceMode) PrivateChatComposerKeyboardIconAsset else PrivateChatComposerVoiceIconAsset,
                contentDescription = if (isVoiceMode) "键盘输入" else "语音输入",
                onClick = onToggleVoiceMode,
            )
        }

        if (!isVoiceMode && !isGroupMultilineComposer && !hostedBotMentionLabel.isNullOrBlank()) {
            GroupHostedBotMentionButton(
                label = hostedBotMentionLabel,
                onClick = onBotMention,
                enabled = hostedBotMentionEnabled,
            )
        }

        // Trims the text, so whitespace-only input still shows the attachment button. Non-blank
        // text shows the send button even when sendEnabled is false; in that case the button is
        // grey and not clickable.
        if (!isVoiceMode && textFieldValue.text.trim().isEmpty()) {
            // Only the dark chrome without AI assist uses the 44 dp Material add icon. Light
            // chrome and AI-assist layouts use the outlined circle asset button.
            if (!useAiAssist && !isSocialLight) {
                Box(
                    modifier = Modifier
                        .size(44.dp)
                        .clip(CircleShape)
                        .clickable(onClick = onOpenAttachmentPanel),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.Outlined.Add,
                        contentDescription = "更多操作",
                        modifier = Modifier.size(26.dp),
                        tint = addIconTint,
                    )
                }
            } else {
                PrivateChatCircleIconButton(
                    assetPath = PrivateChatComposerAddIconAsset,
                    contentDescription = "更多操作",
                    onClick = onOpenAttachmentPanel,
                )
            }
        } else if (!isVoiceMode) {
            // The button's colour and clickability both follow hasMessageText, so it cannot fire
            // while sendEnabled is false.
            Box(
                modifier = Modifier
                    .height(if (isSocialLight) PrivateChatAiAssistButtonSpecs.height else 44.dp)
                    .clip(RoundedCornerShape(if (isSocialLight) 16.dp else 18.dp))
                    .background(
                        if (hasMessageText) {
                            sendButtonEnabledColor
                        } else {
                            Color(0xFFCBD5E1)
                        },
                    )
                    .clickable(enabled = hasMessageText, onClick = debouncedSend)
                    .padding(horizontal = 14.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "发送",
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}

/**
 * Renders a mention label either as plain tappable text (compact) or as a gradient-bordered pill
 * matching the AI-assist button. Clicks in both forms go through a 500L debounce.
 */
@Composable
fun GroupHostedBotMentionButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    compact: Boolean = false,
) {
    val debouncedClick = rememberDebouncedOnClick(500L, onClick)
    // The compact form has no background or border. It is only coloured, single-line ellipsized
    // text, and it returns early so the pill below is never built.
    if (compact) {
        Text(
            text = label,
            modifier = modifier
                .clickable(enabled = enabled, onClick = debouncedClick)
                .padding(horizontal = 2.dp),
            color = if (enabled) Color(0xFF395FF2) else Color(0xFF94A3B8),
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        return
    }
    val buttonShape = RoundedCornerShape(PrivateChatAiAssistButtonSpecs.cornerRadius)
    Row(
        modifier = modifier
            .height(PrivateChatAiAssistButtonSpecs.height)
            .clip(buttonShape)
            .drawBehind {
                // When disabled, nothing is drawn behind the label, so only the grey text remains.
                if (!enabled) return@drawBehind
                // Both gradients run from the top-right corner to the bottom-left corner of the
                // measured size.
                val borderBrush = Brush.linearGradient(
                    colorStops = *PrivateChatAiAssistButtonSpecs.accentGradientStops,
                    start = Offset(size.width, 0f),
                    end = Offset(0f, size.height),
                )
                val fillBrush = Brush.linearGradient(
                    colorStops = *PrivateChatAiAssistButtonSpecs.backgroundGradientStops,
                    start = Offset(size.width, 0f),
                    end = Offset(0f, size.height),
                )
                // Corner radius and border width come from the specs in dp and are converted to
                // pixels for this draw pass.
                val outerCorner = PrivateChatAiAssistButtonSpecs.cornerRadius.toPx()
                val border = PrivateChatAiAssistButtonSpecs.borderWidth.toPx()
                // A Stroke is centred on the rectangle's edge, and the Row is clipped to the same
                // shape, so only the inner half of the stroke width stays visible.
                drawRoundRect(
                    brush = borderBrush,
                    topLeft = Offset.Zero,
                    size = size,
                    cornerRadius = CornerRadius(outerCorner, outerCorner),
                    style = Stroke(width = border),
                )
                // The inset is capped at half the smaller side so the inner size cannot go
                // negative. Example: a 2 px border on a 1 px-tall box gives an inset of 0.5 px and
                // a fill height of 0.
                val borderInset = border.coerceAtMost(minOf(size.width, size.height) / 2f)
                // The fill is inset by the whole border width, and its corner radius shrinks by
                // the same inset (never below 0) so the inner curve follows the outer one.
                drawRoundRect(
                    brush = fillBrush,
                    topLeft = Offset(borderInset, borderInset),
                    size = Size(
                        width = (size.width - borderInset * 2f).coerceAtLeast(0f),
                        height = (size.height - borderInset * 2f).coerceAtLeast(0f),
                    ),
                    cornerRadius = CornerRadius(
                        x = (outerCorner - borderInset).coerceAtLeast(0f),
                        y = (outerCorner - borderInset).coerceAtLeast(0f),
                    ),
                )
            }
            .clickable(enabled = enabled, onClick = debouncedClick)
            .padding(horizontal = PrivateChatAiAssistButtonSpecs.contentPaddingHorizontal),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        Text(
            text = label,
            color = if (enabled) {
                Color(0xFF395FF2)
            } else {
                Color(0xFF94A3B8)
            },
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * The same gradient pill as the mention button, but it is not debounced. It stops taking clicks
 * while generating, and its label switches to the generating text.
 */
@Composable
private fun PrivateChatAiAssistButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    generating: Boolean = false,
) {
    val buttonShape = RoundedCornerShape(PrivateChatAiAssistButtonSpecs.cornerRadius)
    val label = if (generating) "生成中" else "AI辅助"
    Row(
        modifier = modifier
            .height(PrivateChatAiAssistButtonSpecs.height)
            .clip(buttonShape)
            .drawBehind {
                // When disabled, the pill background is skipped, matching the mention button.
                if (!enabled) return@drawBehind
                val borderBrush = Brush.linearGradient(
                    colorStops = *PrivateChatAiAssistButtonSpecs.accentGradientStops,
                    start = Offset(size.width, 0f),
                    end = Offset(0f, size.height),
                )
                val fillBrush = Brush.linearGradient(
                    colorStops = *PrivateChatAiAssistButtonSpecs.backgroundGradientStops,
                    start = Offset(size.width, 0f),
                    end = Offset(0f, size.height),
                )
                val outerCorner = PrivateChatAiAssistButtonSpecs.cornerRadius.toPx()
                val border = PrivateChatAiAssistButtonSpecs.borderWidth.toPx()
                drawRoundRect(
                    brush = borderBrush,
                    topLeft = Offset.Zero,
                    size = size,
                    cornerRadius = CornerRadius(outerCorner, outerCorner),
                    style = Stroke(width = border),
                )
                val borderInset = border.coerceAtMost(minOf(size.width, size.height) / 2f)
                drawRoundRect(
                    brush = fillBrush,
                    topLeft = Offset(borderInset, borderInset),
                    size = Size(
                        width = (size.width - borderInset * 2f).coerceAtLeast(0f),
                        height = (size.height - borderInset * 2f).coerceAtLeast(0f),
                    ),
                    cornerRadius = CornerRadius(
                        x = (outerCorner - borderInset).coerceAtLeast(0f),
                        y = (outerCorner - borderInset).coerceAtLeast(0f),
                    ),
                )
            }
            .clickable(enabled = enabled && !generating, onClick = onClick)
            .padding(horizontal = PrivateChatAiAssistButtonSpecs.contentPaddingHorizontal),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        Text(
            text = label,
            maxLines = 1,
            style = TextStyle(
                brush = if (enabled) {
                    // When enabled, the label text itself is painted with the accent gradient,
                    // with no explicit start or end offsets.
                    Brush.linearGradient(
                        colorStops = *PrivateChatAiAssistButtonSpecs.accentGradientStops,
                    )
                } else {
                    // The disabled state uses a two-stop gradient of one grey so the style still
                    // sets a brush, giving a flat grey label.
                    Brush.linearGradient(
                        0f to Color(0xFF94A3B8),
                        1f to Color(0xFF94A3B8),
                    )
                },
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            ),
        )
    }
}

/**
 * A fixed 28 dp circle with a 1 dp black outline, showing an NcIcon asset at 16 dp.
 */
@Composable
private fun PrivateChatCircleIconButton(
    assetPath: String,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .size(PrivateChatComposerCircleButtonSize)
            .clip(CircleShape)
            .border(1.dp, Color.Black, CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        NcIcon(
            assetPath = assetPath,
            modifier = Modifier.size(PrivateChatComposerCircleIconSize),
            contentDescription = contentDescription,
        )
    }
}

/**
 * A full-width hold-to-record area. It reports press and release through callbacks, while the
 * recording and processing flags come from the caller.
 */
@Composable
private fun PressToTalkButton(
    isPressed: Boolean,
    isProcessing: Boolean,
    onPress: () -> Unit,
    onRelease: () -> Unit,
    modifier: Modifier = Modifier,
    focusedSurface: Boolean = false,
) {
    // The first matching case wins: the light surface has its own pressed and idle colours, and
    // the dark surface uses translucent white at two strengths.
    val pressedColor = when {
        focusedSurface && isPressed -> Color(0xFFCCFBF1)
        focusedSurface -> Color(0xFFF1F5F9)
        isPressed -> Color.White.copy(alpha = 0.15f)
        else -> Color.White.copy(alpha = 0.04f)
    }
    val contentColor = when {
        focusedSurface -> Color(0xFF0F172A)
        else -> Color.White
    }

    Box(
        modifier = modifier
            .height(if (focusedSurface) PrivateChatAiAssistButtonSpecs.height else 44.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(pressedColor)
            .pointerInput(isProcessing) {
                if (!isProcessing) {
                    // tryAwaitRelease suspends until the pointer lifts or the gesture is
                    // cancelled. onRelease runs in both cases, so every onPress is followed by
                    // exactly one onRelease.
                    detectTapGestures(
                        onPress = {
                            onPress()
                            tryAwaitRelease()
                            onRelease()
                        },
                    )
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // The mic icon appears only during processing, ahead of the status text.
            if (isProcessing) {
                Icon(
                    imageVector = Icons.Outlined.MicNone,
                    contentDescription = null,
                    tint = contentColor.copy(alpha = 0.75f),
                )
            }
            // Processing takes priority over the pressed state. Text is fully opaque only while
            // pressed and slightly faded otherwise.
            Text(
                text = when {
                    isProcessing -> "发送中..."
                    isPressed -> "松开 结束"
                    else -> "按住 说话"
                },
                color = contentColor.copy(alpha = if (isPressed) 1f else 0.78f),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}
