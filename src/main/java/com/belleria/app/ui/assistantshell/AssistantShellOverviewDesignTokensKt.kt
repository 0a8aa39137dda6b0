@file:JvmName("AssistantShellOverviewDesignTokensKt")

package com.belleria.app.ui.assistantshell

import kotlin.ranges.coerceIn

// Piecewise keyframes of the hello animation: returns two offsets for a normalized progress,
// settling at zero after 22% of the cycle.
fun overviewNexuIpHelloTransform(progress: Float): Pair<Float, Float> {
    // Out-of-range progress clamps to an end keyframe, and both ends give (0, 0).
    val p = progress.coerceIn(0f, 1f)
    return when {
        p <= 0.05f -> {
            val local = p / 0.05f
            (-10f * local) to (-6f * local)
        }

        p <= 0.11f -> {
            // Segments join without jumps. For example, p = 0.08 gives local 0.5 and (-7.5, 0.5).
            val local = (p - 0.05f) / 0.06f
            (-10f + (5f * local)) to (-6f + (13f * local))
        }

        p <= 0.17f -> {
            val local = (p - 0.11f) / 0.06f
            (-5f - (4f * local)) to (7f - (10f * local))
        }

        p <= 0.22f -> {
            val local = (p - 0.17f) / 0.05f
            (-9f + (9f * local)) to (-3f + (3f * local))
        }

        else -> 0f to 0f
    }
}
