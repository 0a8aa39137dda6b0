/*
 * Renders the attachments inside a comment: a horizontally scrolling strip of square image
 * thumbnails, and a pill-shaped voice bar, plus a static waveform and a live bar waveform drawn on
 * a Canvas. CommentInlineAttachmentBlock trims the image URLs and normalizes the voice URL. It
 * draws nothing when both are empty, and otherwise passes the voice URL to CommentInlineVoiceRow.
 * The voice row gets its playback state from the NcCommentComposerVoicePlayer singleton: a tap
 * calls toggle, and the play or pause icon is re-derived whenever the player's version counter
 * changes. VoiceWaveformLive draws whatever sample values its caller supplies and scales its bars
 * to the canvas.
 */
package com.belleria.app.ui.signalpublish

import android.widget.Toast
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.belleria.app.data.model.CommentItem
import com.belleria.core.common.media.MediaUrlUtils
import com.belleria.core.ui.components.comment.NcCommentComposerVoicePlayer

/** 以 "/" 开头的相对路径经 [MediaUrlUtils] 转成完整地址，其余原样返回。 */
private fun normalizeCommentVoiceUrl(raw: String?): String {
    // Null or blank input gives an empty string, which CommentInlineAttachmentBlock treats as "no
    // voice attachment".
    val trimmed = raw?.trim().orEmpty()
    if (trimmed.isEmpty()) return ""
    val lower = trimmed.lowercase()
    return when {
        lower.startsWith("http://") ||
            lower.startsWith("https://") ||
            lower.startsWith("file://") ||
            lower.startsWith("content://") -> trimmed
        // For example, "/voice/a.m4a" is expanded with the FullscreenPreview usage, while a bare
        // "a.m4a" with no scheme and no leading slash is returned unchanged.
        trimmed.startsWith("/") ->
            MediaUrlUtils.processedImageUrl(trimmed, MediaUrlUtils.SignalImageUsage.FullscreenPreview)
        else -> trimmed
    }
}

/** 评论条目内嵌的图片条 + 语音条。 */
@Composable
fun CommentInlineAttachmentBlock(
    comment: CommentItem,
    thumbHeight: Dp,
    accentColor: Color,
    textColor: Color,
    onImageClick: (String) -> Unit = {},
) {
    // Blank entries are dropped, so ["  ", " a.jpg "] becomes ["a.jpg"].
    val imageUrls = comment.imageUrls.mapNotNull { it.trim().takeIf(String::isNotEmpty) }
    val voiceUrlDisplay = normalizeCommentVoiceUrl(comment.voiceUrl)
    // The early return avoids emitting an empty Column that would still add its 6dp top padding.
    if (imageUrls.isEmpty() && voiceUrlDisplay.isEmpty()) return

    Column(
        modifier = Modifier.padding(top = 6.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        if (imageUrls.isNotEmpty()) {
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                for (url in imageUrls) {
                    // The thumbnail loads the CommentThumb-processed URL, but onImageClick
                    // receives the trimmed unprocessed URL.
                    AsyncImage(
                        model = MediaUrlUtils.processedImageUrl(url, MediaUrlUtils.SignalImageUsage.CommentThumb),
                        contentDescription = null,
                        modifier = Modifier
                            .height(thumbHeight)
                            .aspectRatio(1f)
                            .clip(RoundedCornerShape(8.dp))
                            .clickable(onClick = remember(url, onImageClick) { { onImageClick(url) } }),
                        contentScale = ContentScale.Crop,
                    )
                }
            }
        }
        if (voiceUrlDisplay.isNotEmpty()) {
            CommentInlineVoiceRow(
                url = voiceUrlDisplay,
                durationSec = comment.voiceDurationSec,
                accentColor = accentColor,
                textColor = textColor,
            )
        }
    }
}

/**
 * 对话 bar 样式的语音小条，复用 [NcCommentComposerVoicePlayer] 单例播放。
 * 宽度随语音时长线性增长，最多占屏宽的一半。
 */
@Composable
fun CommentInlineVoiceRow(
    url: String,
    durationSec: Int,
    accentColor: Color,
    textColor: Color,
    uploading: Boolean = false,
    onDelete: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    // Keyed on url, so a different URL builds a new derived state instead of reusing the old one.
    val isPlaying = remember(url) {
        derivedStateOf {
            // The value is discarded; the read only registers the version counter as a dependency,
            // so any player change re-runs isEngaged(url).
            NcCommentComposerVoicePlayer.version.intValue
            NcCommentComposerVoicePlayer.isEngaged(url)
        }
    }
    val cfg = LocalConfiguration.current
    // For example, a 400dp-wide screen caps the bar at 200dp.
    val maxWidth = (cfg.screenWidthDp * 0.5f).dp
    // 窄 → 短，宽 → 最多 50%
    val naturalWidth = ((durationSec - 1).coerceIn(0, 50) * 5).dp / 4  // 按时长估算的额外条长
    val widthCap = maxWidth
    // Only a maximum is set, so a short bar wraps its content, and the 999dp corner radius rounds
    // it into a full pill.
    val containerModifier = Modifier
        .widthIn(max = widthCap)
        .clip(RoundedCornerShape(999.dp))
        .background(accentColor.copy(alpha = 0.14f))
        .padding(horizontal = 10.dp, vertical = 6.dp)
    Row(
        modifier = containerModifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only this inner row is the tap target for playback, so a tap on the delete button never
        // toggles the player.
        Row(
            modifier = Modifier.clickable(
                onClick = remember(context, url, uploading) {
                    {
                        // Taps are ignored while uploading; errors reported by toggle appear as a
                        // short Toast.
                        if (!uploading) {
                            NcCommentComposerVoicePlayer.toggle(context, url) { msg ->
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                },
            ),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon and its description both follow isPlaying, so they switch together when the
            // player's state changes.
            Icon(
                imageVector = if (isPlaying.value) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                contentDescription = if (isPlaying.value) "停止语音" else "播放语音",
                modifier = Modifier.size(16.dp),
                tint = accentColor,
            )
            VoiceWaveform(color = accentColor, modifier = Modifier.height(14.dp).width(30.dp))
            Text(
                text = when {
                    uploading -> "上传中…"
                    // Uploading takes precedence over duration; for example, 12 shows "12″", and
                    // zero or a negative duration falls back to the generic label.
                    durationSec > 0 -> "${durationSec}″"
                    else -> "语音"
                },
                color = textColor,
                fontSize = 13.sp,
            )
        }
        // The spinner sits outside the clickable row, beside the label.
        if (uploading) {
            CircularProgressIndicator(
                modifier = Modifier.size(14.dp),
                color = accentColor,
                strokeWidth = 1.5.dp,
            )
        }
        // The spacer appears only when durationSec is at least 2. Because fill is false, it can
        // shrink when the content plus the spacer would exceed widthCap, keeping the content at
        // the left.
        if (naturalWidth > 0.dp) {
            // 让条在宽度 cap 内延长——用 weight 1f 保持内容行居左
            Spacer(
                modifier = Modifier
                    .width((naturalWidth * 1f) - 0.dp)
                    .weight(1f, fill = false),
            )
        }
        // A 28dp touch area surrounds the visible 18dp circle, so the delete target is larger than
        // its icon.
        if (onDelete != null) {
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .clickable(onClick = onDelete),
                contentAlignment = Alignment.Center,
            ) {
                Box(
                    modifier = Modifier
                        .size(18.dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.16f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = "删除语音",
                        modifier = Modifier.size(12.dp),
                        tint = textColor,
                    )
                }
            }
        }
    }
}

/** 静态 6 根 bar 波形（内嵌语音条用）。 */
@Composable
private fun VoiceWaveform(color: Color, modifier: Modifier = Modifier) {
    Canvas(modifier = modifier) {
        val w = size.width
        val h = size.height
        val barCount = 6
        // The six bars and their half-width gaps total nine bar widths, so a 30dp canvas gives
        // bars about 3.33dp wide with 1.67dp gaps.
        val barWidth = w / (barCount * 1.5f)
        val spacing = barWidth * 0.5f
        // The fixed fractions of the canvas height give the same static shape every time.
        val heights = floatArrayOf(0.35f, 0.65f, 0.95f, 0.55f, 0.80f, 0.45f)
        var x = 0f
        for (hFrac in heights) {
            val ph = h * hFrac
            // Each bar is centred vertically, and its corner radius is half its width, which
            // rounds the ends.
            drawRoundRect(
                color = color,
                topLeft = Offset(x, (h - ph) / 2f),
                size = Size(barWidth, ph),
                cornerRadius = CornerRadius(barWidth / 2f, barWidth / 2f),
            )
            x += barWidth + spacing
        }
    }
}

/**
 * 实时柱状波形：[samples] 中每个 0..1 的值对应一根竖条。
 * 占用宽高完全随容器伸缩。
 */
@Composable
fun VoiceWaveformLive(
    samples: List<Float>,
    color: Color,
    modifier: Modifier = Modifier,
) {
    Canvas(modifier = modifier) {
        val w = size.width
        val h = size.height
        // A zero-sized canvas, such as before layout, draws nothing.
        if (w <= 0f || h <= 0f) return@Canvas
        // An empty list still draws one low 0.2 bar as a placeholder.
        val bars = samples.ifEmpty { listOf(0.2f) }
        val barCount = bars.size.coerceAtLeast(1)
        // For example, 20 samples on a 270px canvas give 270/27 = 10px bars with 3.5px gaps; the
        // width never drops below 2px.
        val barWidth = (w / (barCount * 1.35f)).coerceAtLeast(2f)
        val spacing = barWidth * 0.35f
        var x = 0f
        for (a in bars) {
            // Values below 0.12 are raised to it, so silent samples still show a visible bar, and
            // the pixel height is kept between 1.5 and the canvas height.
            val mag = a.coerceIn(0.12f, 1f)
            val ph = (h * mag).coerceIn(1.5f, h)
            drawRoundRect(
                color = color,
                topLeft = Offset(x, (h - ph) / 2f),
                size = Size(barWidth, ph),
                cornerRadius = CornerRadius(barWidth / 2f, barWidth / 2f),
            )
            // x advances by one bar plus one gap, so the bars follow the order of samples from
            // left to right.
            x += barWidth + spacing
        }
    }
}
