/*
 * Shows a waiting screen for captured media during AI recognition. It reads the view model's UI
 * state and picks the first captured photo, falling back to the video cover. A found image is
 * drawn with a pulsing glow border and a sweeping scan line; otherwise a placeholder spinner is
 * shown. Both effects are driven by two looping animations on one infinite transition. The screen
 * only reads state and never calls back into the view model, so leaving this screen depends
 * entirely on code elsewhere changing the state.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

/**
 * AI 识别中页。
 * 展示拍摄的照片/视频封面，带呼吸扫描特效，显示 AI 正在识别的状态。
 */
@Composable
fun SignalAiRecognizeScreen(viewModel: SignalPublishViewModel) {
    // collectAsState recomposes this screen on every new uiState emission, so the preview choice
    // and the voice badge always follow the latest snapshot.
    val uiState by viewModel.uiState.collectAsState()

    // 呼吸特效动画
    val infiniteTransition = rememberInfiniteTransition(label = "signal_ai")
    
    // 扫描线位置
    val scanLine by infiniteTransition.animateFloat(
        initialValue = -1f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000),
            repeatMode = RepeatMode.Reverse
        ),
        label = "scan_line"
    )
    
    // 边框发光
    val borderGlow by infiniteTransition.animateFloat(
        initialValue = 0.3f,
        targetValue = 0.8f,
        animationSpec = infiniteRepeatable(
            animation = tween(1500),
            repeatMode = RepeatMode.Reverse
        ),
        label = "border_glow"
    )

    // 优先显示照片，没有照片显示视频封面
    val previewUri = uiState.capturedPhotoUris.firstOrNull()
        ?: uiState.capturedVideoCoverUri
    
    // 检查是否有语音描述
    val hasVoiceDescription = uiState.speechText.trim().isNotEmpty()
    
    // One size is shared by the image, the glow overlay, the placeholder box and the scan line's
    // travel range, so changing it keeps all of them aligned.
    val previewSize = 260.dp

    // Children of this Box stack in declaration order, so the background is painted first and the
    // Column sits above it.
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // Drawn before the Column so that it stays underneath all of the content.
        SignalPublishVoicePageBackground()

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Paired with the equal weight at the bottom, this splits the leftover height evenly
            // and keeps the content block vertically centred.
            Spacer(Modifier.weight(1f))

            // 图片预览（带扫描特效）
            if (previewUri != null) {
                // Centre alignment puts the scan line at offset zero in the middle of the image.
                // With scanLine moving between -1 and 1 and a factor of 260/2 - 8 = 122, the line
                // sweeps from -122dp to +122dp, staying 8dp inside the top and bottom edges. The
                // glow elevation runs from 4 + 8 × 0.3 = 6.4dp to 4 + 8 × 0.8 = 10.4dp, and the
                // shadow alpha is half the border alpha. Later children draw over earlier ones, so
                // the border, the line and the badge all sit on top of the photo.
                Box(
                    contentAlignment = Alignment.Center
                ) {
                    // 预览图片
                    AsyncImage(
                        model = previewUri,
                        contentDescription = null,
                        modifier = Modifier
                            .size(previewSize)
                            .clip(RoundedCornerShape(16.dp)),
                        contentScale = ContentScale.Crop
                    )
                    
                    // 边框光效
                    Box(
                        modifier = Modifier
                            .size(previewSize)
                            .shadow(
                                elevation = (4 + 8 * borderGlow).dp,
                                shape = RoundedCornerShape(16.dp),
                                ambientColor = SignalPublishPageSpecs.scanAccent.copy(alpha = borderGlow * 0.5f),
                                spotColor = SignalPublishPageSpecs.scanAccent.copy(alpha = borderGlow * 0.5f)
                            )
                            .border(
                                width = 2.dp,
                                color = SignalPublishPageSpecs.scanAccent.copy(alpha = borderGlow),
                                shape = RoundedCornerShape(16.dp)
                            )
                    )
                    
                    // 扫描线特效
                    Box(
                        modifier = Modifier
                            .offset(y = (scanLine * (previewSize.value / 2 - 8)).dp)
                            .fillMaxWidth(0.85f)
                            .height(2.dp)
                            .background(
                                brush = Brush.horizontalGradient(
                                    colors = listOf(
                                        SignalPublishPageSpecs.scanAccent.copy(alpha = 0f),
                                        SignalPublishPageSpecs.scanAccent.copy(alpha = 0.6f),
                                        Color.White.copy(alpha = 0.9f),
                                        SignalPublishPageSpecs.scanAccent.copy(alpha = 0.6f),
                                        SignalPublishPageSpecs.scanAccent.copy(alpha = 0f)
                                    )
                                ),
                                shape = RoundedCornerShape(1.dp)
                            )
                    )
                    
                    // 如果有语音描述，显示语音标识标签
                    if (hasVoiceDescription) {
                        // The badge appears only when the trimmed speech text is non-empty, so
                        // whitespace-only speech shows no badge. The first padding acts as a 10dp
                        // margin from the image's top-left corner. Because the background is
                        // applied after it, the second padding becomes the badge's inner spacing;
                        // swapping the two would change both the margin and the fill area.
                        Text(
                            "语音描述已补充",
                            modifier = Modifier
                                .align(Alignment.TopStart)
                                .padding(10.dp)
                                .background(
                                    SignalPublishPageSpecs.voiceBadgeBg,
                                    RoundedCornerShape(6.dp)
                                )
                                .padding(horizontal = 10.dp, vertical = 5.dp),
                            color = Color.White,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            } else {
                // 无预览时显示加载动画
                Box(
                    modifier = Modifier
                        .size(previewSize)
                        .clip(RoundedCornerShape(16.dp))
                        .background(SignalPublishPageSpecs.mediaPlaceholderBg),
                    contentAlignment = Alignment.Center
                ) {
                    // Reached when neither a photo URI nor a video cover URI exists. The
                    // placeholder uses the same size and corner shape as the preview, so the text
                    // below does not shift when an image arrives.
                    CircularProgressIndicator(
                        modifier = Modifier.size(48.dp),
                        color = SignalPublishPageSpecs.scanAccent,
                    )
                }
            }

            Spacer(Modifier.height(40.dp))

            // The title and subtitle are fixed strings and do not reflect real recognition
            // progress or failure.
            Text(
                "AI 视觉与语义解析中...",
                color = SignalPublishPageSpecs.titleColor,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold
            )

            Spacer(Modifier.height(16.dp))

            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This small spinner is indeterminate and runs for as long as the screen is shown,
                // independent of the scan animation.
                CircularProgressIndicator(
                    modifier = Modifier.size(14.dp),
                    color = SignalPublishPageSpecs.scanAccent,
                    strokeWidth = 2.dp
                )
                Text(
                    "正在同步视觉特征与语音规则",
                    color = SignalPublishPageSpecs.subtitleColor,
                    fontSize = 14.sp
                )
            }

            // Balances the top weighted spacer. Removing either one would push the content to an
            // edge.
            Spacer(Modifier.weight(1f))
        }
    }
}
