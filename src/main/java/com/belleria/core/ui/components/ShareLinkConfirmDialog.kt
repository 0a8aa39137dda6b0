/*
 * Renders a modal confirmation card for sharing a web link, driven entirely by a nullable
 * ShareLinkConfirmDialogState. When the state is non-null, the dialog shows a title preview (or a
 * loading placeholder), optionally the account the user must switch to, and Cancel/Confirm buttons
 * wired to the caller's callbacks. The preview text goes through ShareLinkPreviewMessageText,
 * which bolds a leading 【…】 tag. Nothing here hides the dialog by itself: it stays visible until
 * the caller passes null.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.NcTypography

private val ConfirmPrimary = Color(0xFF535DFF)

private val ConfirmSecondaryBg = Color(0xFFF7FAFF)

/**
 * Group 1 captures the text inside the first 【…】 at the start, and group 2 captures the remainder.
 * Because `.` does not match line breaks, text with a newline after the bracket does not match and
 * is rendered without bold.
 */
private val BRACKETED_TYPE_PATTERN = Regex("^【([^】]*)】(.*)$")

/** 卡片内预览：最多 3 行，过长省略；开头【…】加粗，其余颜色/字号一致 */
@Composable
private fun ShareLinkPreviewMessageText(
    text: String,
    modifier: Modifier = Modifier,
) {
    // Color and size are shared, so the bracket and the rest differ only in font weight.
    val bodyColor = NcColors.textBase
    val bodySize = 13.sp
    val last = SpanStyle(color = bodyColor, fontSize = bodySize)
    val annotated = buildAnnotatedString {
        val trimmed = text.trim()
        // Matching runs on the trimmed text. For "  【视频】Hello", the bold part is "【视频】" and
        // "Hello" follows in normal weight.
        val m = BRACKETED_TYPE_PATTERN.find(trimmed)
        if (m != null) {
            val bracket = "【" + m.groupValues[1] + "】"
            val rest = m.groupValues[2]
            withStyle(last.copy(fontWeight = FontWeight.Bold)) { append(bracket) }
            // A text that is only a bracket, such as "【视频】", yields an empty group 2, so no second
            // span is added.
            if (rest.isNotEmpty()) {
                withStyle(last) { append(rest) }
            }
        } else {
            // With no match, the original untrimmed text is appended in a single plain style.
            withStyle(last) { append(text) }
        }
    }
    // At an 18sp line height with a 3-line cap, the preview occupies at most about 54sp of height
    // before the ellipsis.
    Text(
        text = annotated,
        modifier = modifier,
        style = NcTypography.sub.copy(fontSize = bodySize, lineHeight = 18.sp),
        textAlign = TextAlign.Center,
        maxLines = 3,
        overflow = TextOverflow.Ellipsis,
    )
}

@Composable
fun ShareLinkConfirmDialog(
    current: ShareLinkConfirmDialogState?,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // A null state composes nothing, which is how the caller closes the dialog.
    current ?: return

    val personShape = RoundedCornerShape(14.dp)
    val actionShape = RoundedCornerShape(999.dp)

    // A non-blank title wins even while still loading. With a blank title and no loading, the
    // preview line is empty but the "标题：" label is still shown.
    val previewLine =
        when {
            current.previewTitle.isNotBlank() -> current.previewTitle
            current.loading -> "加载中…"
            else -> ""
        }

    // Turning off usePlatformDefaultWidth lets the inner Box fill the whole window, so the dim
    // scrim and its outside-tap dismissal cover the screen.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = true,
        ),
    ) {
        // Tapping anywhere on this scrim outside the card calls onDismiss, just like back press
        // does.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.28f))
                .clickable(onClick = onDismiss),
            contentAlignment = Alignment.Center,
        ) {
            // The 24dp side padding comes first, so the card's width is the screen width minus
            // 48dp, capped at 283dp. For example, a 360dp screen gives 283dp and a 320dp screen
            // gives 272dp.
            Surface(
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .widthIn(max = 283.dp)
                    .fillMaxWidth()
                    .clip(personShape)
                    .clickable(enabled = false) { },
                shape = personShape,
                color = NcColors.white,
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = "网页分享",
                        style = NcTypography.body.copy(
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = NcColors.textHeavy,
                        ),
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 16.dp),
                    )

                    // The label and the preview are grouped in this Column, which starts 12dp
                    // below the heading.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 12.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            text = "标题：",
                            style = NcTypography.sub.copy(
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Medium,
                                color = NcColors.textMuted,
                            ),
                            textAlign = TextAlign.Center,
                            modifier = Modifier.fillMaxWidth(),
                        )
                        ShareLinkPreviewMessageText(
                            text = previewLine,
                            modifier = Modifier.padding(top = 4.dp),
                        )
                    }

                    // The account block appears only when a switch is needed and a non-blank name
                    // exists. A switch flag with a null or blank name falls back to the spacer.
                    if (current.needSwitchAccount && !current.accountName.isNullOrBlank()) {
                        Text(
                            text = "当前登录,需要切换至身份:",
                            style = NcTypography.sub.copy(
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Medium,
                                color = NcColors.textMuted,
                            ),
                            textAlign = TextAlign.Center,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 12.dp),
                        )

                        // The account name is capped at two lines with an ellipsis, and its 10dp
                        // bottom padding sets the gap above the buttons in this branch.
                        Text(
                            text = current.accountName,
                            style = NcTypography.body.copy(
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold,
                                color = NcColors.textBase,
                            ),
                            textAlign = TextAlign.Center,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 6.dp, bottom = 10.dp),
                        )
                    } else {
                        // Without the account block, this 8dp spacer keeps some space between the
                        // preview and the buttons.
                        Spacer(modifier = Modifier.height(8.dp))
                    }

                    // Both buttons use weight(1f), so they split the row width equally after the
                    // 10dp gap.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 20.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // A 999dp corner radius exceeds half of the 40dp height, so each button is
                        // fully pill-shaped. Setting indication to null removes the press ripple,
                        // and each button remembers its own interaction source.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(40.dp)
                                .clip(actionShape)
                                .background(NcColors.white)
                                .clickable(
                                    enabled = true,
                                    indication = null,
                                    interactionSource = remember { MutableInteractionSource() },
                                    onClick = onDismiss,
                                ),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = "取消",
                                style = NcTypography.body.copy(
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Medium,
                                    color = NcColors.textMuted,
                                ),
                            )
                        }

                        // Confirm only invokes onConfirm. Closing the dialog afterwards depends on
                        // the caller clearing the state.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(40.dp)
                                .clip(actionShape)
                                .background(ConfirmSecondaryBg)
                                .clickable(
                                    enabled = true,
                                    indication = null,
                                    interactionSource = remember { MutableInteractionSource() },
                                    onClick = onConfirm,
                                ),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = "确认",
                                style = NcTypography.body.copy(
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Medium,
                                    color = ConfirmPrimary,
                                ),
                            )
                        }
                    }
                }
            }
        }
    }
}
