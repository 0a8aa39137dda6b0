package com.belleria.app.ui.explore

import androidx.compose.foundation.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.theme.NcColors
import kotlin.math.max
import kotlin.math.sin
import kotlin.random.Random

@Composable
private fun WaveCluster(
    forward: Boolean,
    animated: Boolean,
    level: Float,
    phase: Float,
) {
    // The reversed cluster puts its dots after the bars and starts at the opposite edge, so the
    // two clusters mirror each other.
    val bars = if (forward) waveBars else waveBars.reversed()
    Row(
        modifier = Modifier
            .width(140.dp)
            .height(60.dp),
        horizontalArrangement = if (forward) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (forward) {
            WaveDot(size = 3.dp, alpha = .6f)
            Spacer(Modifier.width(8.dp))
            WaveDot(size = 5.dp, alpha = .8f)
            Spacer(Modifier.width(4.dp))
        }
        bars.forEachIndexed { index, rawBarHeight ->
            val barHeight = if (animated) {
                // sin lies in -1..1, so wave lies in 0..1; the .58 offset per index shifts each
                // bar's phase so the bars ripple rather than pulse together.
                val wave = ((sin(2.6f * phase + index * .58f) + 1f) / 2f)
                val base = rawBarHeight.toFloat()
                (max(3f, base * (.42f + level * .16f))) +
                    base * wave * (.6f + level * .58f)
            } else {
                rawBarHeight.toFloat()
            }
            // Level 0 gives .44 and level 1 gives .95; coerceIn holds levels outside 0..1 to that
            // range.
            val barAlpha = if (animated) {
                (.44f + level * .51f).coerceIn(.44f, .95f)
            } else {
                .58f
            }
            Box(
                Modifier
                    .padding(horizontal = 2.dp)
                    .width(3.dp)
                    .height(barHeight.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .background(NcColors.socialPrimary600.copy(alpha = barAlpha)),
            )
        }
        if (!forward) {
            Spacer(Modifier.width(4.dp))
            WaveDot(size = 5.dp, alpha = .8f)
            Spacer(Modifier.width(8.dp))
            WaveDot(size = 3.dp, alpha = .6f)
        }
    }
}

@Composable
private fun WaveDot(size: Dp, alpha: Float) {
    Box(
        Modifier
            .size(size)
            .clip(CircleShape)
            .background(NcColors.socialPrimary600.copy(alpha = alpha)),
    )
}

private fun ExploreState.toStageCopy(idleExploringSubtitle: String): ExploreStageCopy = when (this) {
    ExploreState.Idle -> ExploreStageCopy("Hi，今天想找个局？", idleExploringSubtitle)
    ExploreState.RecordingStart -> ExploreStageCopy("正在捕捉你的想法", "把线索吸入中心解析")
    ExploreState.RecordingActive -> ExploreStageCopy("继续说，我在识别", "兴趣、位置、关系正在汇聚")
    ExploreState.ProcessingPause -> ExploreStageCopy("稍等，我想一下", "把噪声沉淀成匹配线索")
    ExploreState.Matching -> ExploreStageCopy("正在筛选更合适的结果", "候选被比对、聚类、淘汰")
    ExploreState.ResultGenerating -> ExploreStageCopy("找到了几个不错的方向", "结果正在从中心生成")
    ExploreState.ResultIdle -> ExploreStageCopy("这些可能适合你", "按住继续说，可以再换一轮")
}

private fun ExploreState.particleMode(): ParticleMode = when (this) {
    ExploreState.RecordingStart,
    ExploreState.RecordingActive,
    ExploreState.Matching,
    ExploreState.ProcessingPause,
    -> ParticleMode.Inward
    ExploreState.ResultGenerating -> ParticleMode.Outward
    ExploreState.Idle,
    ExploreState.ResultIdle,
    -> ParticleMode.Idle
}

private fun createParticle(
    width: Float,
    height: Float,
    index: Int,
): ExploreParticle {
    val colors = listOf(
        NcColors.socialBrandAccent,
        Color(0xFF60A5FA),
        Color(0xFFFB923C),
        Color(0xFF8B5CF6),
    )
    // Every 4th particle starts near an edge. Bright or special particles are larger but get a
    // lower opacity range. Indexes divisible by 28 are both.
    val bright = index % 7 == 0
    val special = index % 4 == 0
    val sourcePoint = if (special) randomStageEdgePoint(width, height) else Offset(
        Random.nextFloat() * width,
        Random.nextFloat() * height,
    )
    return ExploreParticle(
        x = sourcePoint.x,
        y = sourcePoint.y,
        driftX = randomBetween(-.18f, .18f),
        driftY = randomBetween(-.18f, .18f),
        size = if (bright || special) {
            randomBetween(5.0f, 8.8f)
        } else {
            randomBetween(1.2f, 3.2f)
        },
        opacity = if (bright || special) {
            randomBetween(.3f, .56f)
        } else {
            randomBetween(.36f, .82f)
        },
        color = colors[Random.nextInt(colors.size)],
        shape = Random.nextInt(3),
    )
}

// Picks a point in a band around one of the four stage edges (top, bottom, left, right).
private fun randomStageEdgePoint(width: Float, height: Float): Offset {
    val horizontalBand = width * .14f
    val verticalBand = height * .14f
    // Each band straddles its edge, so a point can fall up to 14% of the side outside the stage.
    // For width 1000, a left-edge x lies in -140..140.
    return when (Random.nextInt(4)) {
        0 -> Offset(randomBetween(0f, width), randomBetween(-verticalBand, verticalBand))
        1 -> Offset(randomBetween(0f, width), randomBetween(height - verticalBand, height + verticalBand))
        2 -> Offset(randomBetween(-horizontalBand, horizontalBand), randomBetween(0f, height))
        else -> Offset(randomBetween(width - horizontalBand, width + horizontalBand), randomBetween(0f, height))
    }
}

private fun randomBetween(min: Float, max: Float): Float = min + Random.nextFloat() * (max - min)

/**
 * Clamping the fraction keeps the result between start and end with no extrapolation.
 */
private fun lerp(start: Float, end: Float, fraction: Float): Float =
    start + (end - start) * fraction.coerceIn(0f, 1f)
