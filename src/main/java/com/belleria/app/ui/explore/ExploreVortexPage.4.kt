package com.belleria.app.ui.explore

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import com.normevo.commerce.R
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

// This excerpt shows part of the explore vortex page file: the particle drawing
// routine and the two composables that draw the orbit rings and floating icons.
// Members used here that are declared in other parts:
//   private fun particlePhase(state: MutableIntState): Int
//   private fun particleLayerWidth(state: MutableFloatState): Float
//   private fun particleLayerHeight(state: MutableFloatState): Float
//   private fun setParticleLayerWidth(state: MutableFloatState, value: Float)
//   private fun setParticleLayerHeight(state: MutableFloatState, value: Float)
//   private fun FloatingOrbitIcon(icon: Int, baseX: Float, baseY: Float, iconSize: Float, scaleX: Float, phase: Float, scaleY: Float)
//   private fun createParticle(width: Float, height: Float, index: Int): ExploreParticle
//   private fun randomStageEdgePoint(width: Float, height: Float): Offset
private fun DrawScope.drawParticles(
    particles: MutableList<ExploreParticle>,
    widthState: MutableFloatState,
    heightState: MutableFloatState,
    mode: ParticleMode,
    speed: Float,
    phaseState: MutableIntState
) {
    val width = size.width
    val height = size.height
    // Rebuild the particle set whenever the canvas size changes
    if (particles.isEmpty() || width != particleLayerWidth(widthState) || height != particleLayerHeight(heightState)) {
        // The new size is stored first, so the next frame sees a match and keeps the rebuilt set.
        setParticleLayerWidth(widthState, width)
        setParticleLayerHeight(heightState, height)
        particles.clear()
        repeat(128) { index -> particles.add(createParticle(width, height, index)) }
    }
    // The vortex center scales with width only, from a 416-wide layout. For example, width 832
    // gives scale 2 and a center at (392, 616), whatever the height.
    val vortexScale = width / 416f
    val centerX = 196f * vortexScale
    val centerY = 308f * vortexScale
    val clusterAnchors = listOf(
        Offset(width * 0.32f, height * 0.42f),
        Offset(width * 0.55f, height * 0.34f),
        Offset(width * 0.66f, height * 0.55f)
    )
    particles.forEach { particle ->
        when (mode) {
            ParticleMode.Outward -> {
                val dx = particle.x - centerX
                val dy = particle.y - centerY
                // Clamping the distance to 1 keeps the divisions below finite when a particle sits
                // exactly on the vortex center.
                val distance = hypot(dx, dy).coerceAtLeast(1f)
                val push = (0.055f + 0.04f * speed)
                particle.vx += dx / distance * push
                particle.vy += dy / distance * push
                // With this damping, speed levels off where the push equals the loss. At speed 0:
                // v ≈ 0.97 × 0.055 / 0.03 ≈ 1.78 px per frame.
                particle.vx *= 0.97f
                particle.vy *= 0.97f
            }
            ParticleMode.Cluster -> {
                // The modulo maps any cluster value onto one of the three anchors.
                val anchor = clusterAnchors[particle.cluster % clusterAnchors.size]
                val pull = 0.0028f
                particle.vx += (anchor.x - particle.x) * pull
                particle.vy += (anchor.y - particle.y) * pull
                particle.vx *= 0.94f
                particle.vy *= 0.94f
            }
            ParticleMode.Inward -> {
                val dx = centerX - particle.x
                val dy = centerY - particle.y
                val distance = hypot(dx, dy).coerceAtLeast(1f)
                val inward = 0.62f + 0.28f * speed
                // The swirl is strongest near the center (0.014) and fades linearly to zero at 520
                // px.
                val spiral = (1f - (distance / 520f).coerceIn(0f, 1f)) * 0.014f
                // The radial unit vector is rotated 90° to give the swirl direction.
                val tangentX = -dy / distance
                val tangentY = dx / distance
                particle.vx += dx / distance * inward + tangentX * spiral
                particle.vy += dy / distance * inward + tangentY * spiral
                particle.vx *= 0.996f
                particle.vy *= 0.996f
                // Inside 48 px, 92% of any outward radial velocity is removed, so a particle that
                // overshoots the center is caught instead of flying back out.
                if (distance < 48f) {
                    val radialX = particle.x - centerX
                    val radialY = particle.y - centerY
                    val radialSpeed = (particle.vx * radialX + particle.vy * radialY) / distance
                    if (radialSpeed > 0f) {
                        particle.vx -= radialX / distance * radialSpeed * 0.92f
                        particle.vy -= radialY / distance * radialSpeed * 0.92f
                    }
                }
                // Under 14 px the particle counts as swallowed: it restarts at a stage edge with
                // zero velocity, which keeps the 128-particle count constant.
                if (distance < 14f) {
                    val respawn = randomStageEdgePoint(width, height)
                    particle.x = respawn.x
                    particle.y = respawn.y
                    particle.vx = 0f
                    particle.vy = 0f
                }
            }
            // Velocity decays by 12% per frame. After 20 frames about 8% remains.
            ParticleMode.Paused -> {
                particle.vx *= 0.88f
                particle.vy *= 0.88f
            }
            ParticleMode.Idle -> {
                // Adding cluster offsets the wobble, so particles in different clusters drift out
                // of step.
                particle.vx += sin(particlePhase(phaseState) * 0.012f + particle.cluster) * 0.006f
                particle.vy += cos(particlePhase(phaseState) * 0.01f + particle.cluster) * 0.005f
                particle.vx *= 0.986f
                particle.vy *= 0.986f
            }
        }
        // Motion advances once per draw, so on-screen speed follows the frame rate.
        particle.x += particle.vx
        particle.y += particle.vy
        // The 18 px margin lets a particle leave the canvas fully before it reappears on the
        // opposite side.
        if (particle.x < -18f) particle.x = width + 18f
        if (particle.x > width + 18f) particle.x = -18f
        if (particle.y < -18f) particle.y = height + 18f
        if (particle.y > height + 18f) particle.y = -18f
        // The pulse stays between 0.58 and 0.98 of the particle's own alpha.
        val pulse = 0.78f + 0.2f * sin(particlePhase(phaseState) * 0.035f + particle.cluster)
        drawCircle(
            color = particle.color.copy(alpha = particle.alpha * pulse),
            radius = particle.size,
            center = Offset(particle.x, particle.y)
        )
        // Only particles larger than 3.8 get a faint halo, 3.4 times their radius at 16% of their
        // alpha.
        if (particle.size > 3.8f) {
            drawCircle(
                color = particle.color.copy(alpha = particle.alpha * pulse * 0.16f),
                radius = particle.size * 3.4f,
                center = Offset(particle.x, particle.y)
            )
        }
    }
}

@Composable
private fun VortexOrbitLayer(modifier: Modifier = Modifier) {
    Canvas(modifier) {
        // Paths are laid out on a 620×610 grid. Stroke widths and dash lengths scale with sx only.
        val sx = size.width / 620f
        val sy = size.height / 610f
        val outerStroke = Stroke(
            width = 1.15f * sx,
            cap = StrokeCap.Round,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(5f * sx, 12f * sx), 0f)
        )
        val middleStroke = Stroke(
            width = 1.05f * sx,
            cap = StrokeCap.Round,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(4f * sx, 15f * sx), 0f)
        )
        val innerStroke = Stroke(
            width = 1.0f * sx,
            cap = StrokeCap.Round,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(3f * sx, 16f * sx), 0f)
        )
        // Some points lie at negative x or beyond 620, so the rings run off the canvas edges.
        val outer = Path().apply {
            moveTo(-76f * sx, 292f * sy)
            cubicTo(48f * sx, 132f * sy, 274f * sx, 34f * sy, 500f * sx, 118f * sy)
            cubicTo(688f * sx, 188f * sy, 638f * sx, 350f * sy, 476f * sx, 430f * sy)
            cubicTo(316f * sx, 510f * sy, 92f * sx, 486f * sy, -82f * sx, 396f * sy)
        }
        val middle = Path().apply {
            moveTo(-92f * sx, 354f * sy)
            cubicTo(82f * sx, 214f * sy, 284f * sx, 126f * sy, 510f * sx, 198f * sy)
            cubicTo(688f * sx, 254f * sy, 652f * sx, 420f * sy, 470f * sx, 506f * sy)
            cubicTo(300f * sx, 586f * sy, 70f * sx, 514f * sy, -104f * sx, 448f * sy)
        }
        val inner = Path().apply {
            moveTo(18f * sx, 126f * sy)
            cubicTo(132f * sx, 250f * sy, 322f * sx, 338f * sy, 616f * sx, 284f * sy)
        }
        drawPath(outer, Color(0x6138BDF8), style = outerStroke)
        drawPath(middle, Color(0x3DF59E0B), style = middleStroke)
        drawPath(inner, Color(0x38818CF8), style = innerStroke)
        drawCircle(Color(0x612DD4BF), 1.3f * sx, Offset(154f * sx, 226f * sy))
        drawCircle(Color(0x61F59E0B), 1.4f * sx, Offset(526f * sx, 218f * sy))
        drawCircle(Color(0x5738BDF8), 1.2f * sx, Offset(468f * sx, 444f * sy))
    }
}

@Composable
private fun FloatingOrbitIconLayer(scaleX: Float, scaleY: Float, modifier: Modifier = Modifier) {
    Box(modifier) {
        FloatingOrbitIcon(R.drawable.explore_vortex_icon_content, 214f, 74f, 22f, scaleX = scaleX, phase = 0.2f, scaleY = scaleY)
        FloatingOrbitIcon(R.drawable.explore_vortex_icon_user, 230f, 150f, 28f, scaleX = scaleX, phase = 1.3f, scaleY = scaleY)
        FloatingOrbitIcon(R.drawable.explore_vortex_icon_activity, 340f, 268f, 24f, scaleX = scaleX, phase = 2.2f, scaleY = scaleY)
        FloatingOrbitIcon(R.drawable.explore_vortex_icon_group, 204f, 414f, 30f, scaleX = scaleX, phase = 3.1f, scaleY = scaleY)
    }
}
