package com.belleria.app.ui.explore

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.cos
import kotlin.math.sin

// Draws the core cube of the explore vortex: a soft halo, dashed orbit rings,
// a cloud of small orbiting particles, larger drifting particles and a central glow.
private fun DrawScope.drawCoreCube(
    time: Float,
    isSelected: Boolean,
    motionProgress: Float,
    isHovered: Boolean,
    particleSpeed: Float,
    isPressed: Boolean,
) {
    val center = Offset(size.width / 2f, size.height / 2f)
    val radius = size.minDimension
    // Kotlin's % keeps the sign of the dividend, so adding 18 and taking % again keeps the phase
    // in [0, 18), one dash-plus-gap period (10 + 8), even for negative time. For example, time =
    // -0.1 gives -4.4, then 13.6.
    val ringPathEffect = PathEffect.dashPathEffect(
        floatArrayOf(10f, 8f),
        phase = (44f * time % 18f + 18f) % 18f
    )

    // The gradient radius matches the circle radius, so the halo fades to transparent exactly at
    // its edge.
    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(
                Color(0x2E2DD4BF),
                Color(0x0C2DD4BF),
                Color.Transparent,
            ),
            center = center,
            radius = radius * 0.44f,
        ),
        radius = radius * 0.44f,
        center = center,
    )

    listOf(
        CoreOrbitSpec(0.21f, 1.24f, 0.74f, Color(0xB038BDF8), 2.35f),
        CoreOrbitSpec(0.29f, 1.08f, 0.92f, Color(0xA245D6C7), 2.5f),
        CoreOrbitSpec(0.37f, 1.33f, 0.72f, Color(0x8AA78BFA), 2.1f),
        CoreOrbitSpec(0.46f, 1.16f, 0.87f, Color(0x7AF59E0B), 1.95f),
        CoreOrbitSpec(0.56f, 1.41f, 0.69f, Color(0x7238BDF8), 1.8f),
        CoreOrbitSpec(0.63f, 1.1f, 0.95f, Color(0x6645D6C7), 1.55f),
    ).forEachIndexed { index, spec ->
        val direction = if (index % 2 == 0) 1f else -1f
        // The direction alternates, so neighbouring rings wobble in opposite phase.
        val orbitWave = direction * time + index
        val wobble = if (isSelected) 1.58f else 1f
        // Additional jitter for ring instability while selected
        val jitter = if (isSelected) {
            sin(4.5f * time + 0.31f * index) * 0.022f
        } else {
            0f
        }
        val scaleX = spec.scaleX + sin(orbitWave) * (0.03f + index * 0.002f) * wobble + jitter
        val scaleY = spec.scaleY + cos(orbitWave) * (index * 0.002f + 0.025f) * wobble + jitter * 0.88f
        drawOval(
            color = spec.color,
            topLeft = Offset(
                x = center.x - spec.radius * radius * scaleX,
                y = center.y - spec.radius * radius * scaleY,
            ),
            size = Size(spec.radius * radius * 2f * scaleX, spec.radius * radius * 2f * scaleY),
            style = Stroke(
                width = spec.strokeWidth,
                pathEffect = ringPathEffect,
            ),
        )
    }

    repeat(50) { index ->
        val depth = index * 37 % 100 / 100f
        val particlePhase = time * particleSpeed + 0.61f * index
        // The base radius spans 0.19 to 0.43 of radius. While selected it is scaled by 0.86 to
        // 0.98 as motionProgress runs from 0 to 1.
        val particleRadius = (index * 13 % 25 / 100f + 0.19f) * radius *
            (if (isSelected) motionProgress * 0.12f + 0.86f else if (isHovered || isPressed) 0.93f else 1f)
        val orbitRadius = particleRadius + sin(1.8f * time + index) * radius * 0.018f
        drawCircle(
            color = Color(0xFF2FD6C7).copy(alpha = 0.28f * depth + 0.14f),
            radius = depth * 1.4f + 0.45f,
            center = Offset(
                x = center.x + cos(particlePhase) * orbitRadius,
                y = center.y + sin(particlePhase) * orbitRadius * (0.12f * depth + 0.9f),
            ),
        )
    }

    repeat(12) { index ->
        val offsetX = (index * 83 % 230 - 115) / 100f * radius * 0.46f
        val offsetY = (index * 59 % 190 - 95) / 100f * radius * 0.42f
        val px = center.x + offsetX +
            sin((0.015f * index + 0.18f) * time + 2.1f * index) * radius * 0.06f
        val py = center.y + offsetY +
            cos((0.012f * index + 0.23f) * time + index * 1.9f) * radius * 0.055f
        val convergenceFactor = if (isSelected || isHovered || isPressed) {
            (0.24f * motionProgress + 0.72f).coerceIn(0f, 0.96f)
        } else {
            0f
        }
        val convergedPx = lerp(px, center.x, convergenceFactor)
        val convergedPy = lerp(py, center.y, convergenceFactor)
        val particleColor = when (index % 4) {
            0 -> Color(0xFF2DD4BF)
            1 -> Color(0xFF93C5FD)
            2 -> Color(0xFFFBBF24)
            else -> Color(0xFFA78BFA)
        }
        // Convergence shrinks particles by up to 0.38 × 0.96, about 36%. Index 3 starts at 8.85.
        val particleRadius = (index % 4 * 1.35f + 4.8f) * (1f - convergenceFactor * 0.38f)

        drawCircle(
            color = particleColor.copy(alpha = 0.42f),
            radius = particleRadius,
            center = Offset(
                x = convergedPx,
                y = convergedPy,
            ),
        )
        drawCircle(
            color = particleColor.copy(alpha = 0.12f),
            radius = particleRadius * 3.3f,
            center = Offset(
                x = convergedPx,
                y = convergedPy,
            ),
        )
    }

    // Selected takes precedence over hovered. Pressed alone keeps scale 1.
    val glowScale = when {
        isSelected -> 1.2f + motionProgress * 0.14f
        isHovered -> 0.9f
        else -> 1f
    }
    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(Color(0x4D2DD4BF), Color.Transparent),
            center = center,
            radius = radius * 0.125f * glowScale,
        ),
        radius = radius * 0.125f * glowScale,
        center = center,
    )
}
