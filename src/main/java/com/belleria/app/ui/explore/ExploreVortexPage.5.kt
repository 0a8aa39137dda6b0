package com.belleria.app.ui.explore

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.normevo.commerce.R
import kotlin.math.cos
import kotlin.math.sin

@Composable
private fun FloatingOrbitIcon(
    iconRes: Int,
    baseX: Float,
    baseY: Float,
    size: Float,
    phase: Float,
    phaseOffset: Float,
    scale: Float,
) {
    // Drift is ±7 horizontally and ±6 vertically before scaling. The 0.8 factor on Y makes the
    // path a loop rather than a circle, and phaseOffset keeps icons from moving in step.
    val driftX = sin(phase + phaseOffset) * 7f
    val driftY = cos(phase * 0.8f + phaseOffset) * 6f
    // Offset and size are both multiplied by scale so the layout scales evenly. The white circle
    // is 6 units wider than the icon, so size 20 at scale 1.5 gives a 39dp circle around a 30dp
    // icon.
    Box(
        modifier = Modifier
            .offset(
                x = ((baseX + driftX) * scale).dp,
                y = ((baseY + driftY) * scale).dp,
            )
            .size(((size + 6f) * scale).dp)
            .clip(CircleShape)
            .background(Color.White.copy(alpha = 0.82f)),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size((size * scale).dp),
            contentScale = ContentScale.Fit,
        )
    }
}

@Composable
private fun CoreCube(
    state: ExploreState,
    wobble: Float,
    spin: Float,
    phase: Float,
    modifier: Modifier = Modifier,
) {
    val isRecording = state == ExploreState.RecordingStart || state == ExploreState.RecordingActive
    val isPaused = state == ExploreState.ProcessingPause
    val isMatching = state == ExploreState.Matching

    // The states are exclusive, so at most one flag is true. Recording gives 2.5, matching 1.5,
    // anything else 1.
    val coreScale = if (isRecording) 2.5f else if (isMatching) 1.5f else 1f

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // Background canvas, driven by the state flags and animation values
        Canvas(modifier = Modifier.fillMaxSize()) {
            drawCoreCubeCanvas(phase, isRecording, wobble, isPaused, coreScale, isMatching, this)
        }

        Box(
            modifier = Modifier
                .size(248.dp)
                .rotate(spin)
                .border(1.6.dp, Color(0xB2CFFAFE), CircleShape),
        )

        // The cube rises up to 5dp and tilts up to 1.5 degrees, both on sin(phase), so bob and
        // tilt stay in step.
        Box(
            modifier = Modifier
                .offset(
                    x = 0.dp,
                    y = (-5f * sin(phase)).dp,
                )
                .rotate(1.5f * sin(phase))
                .size(104.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The glow is declared before the image so it sits behind the cube.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        brush = Brush.radialGradient(
                            colors = listOf(Color(0x242DD4BF), Color.Transparent),
                        ),
                        shape = CircleShape,
                    ),
            )
            Image(
                painter = painterResource(R.drawable.explore_vortex_cube_core),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(10.dp),
                contentScale = ContentScale.Fit,
            )
        }
    }
}
