package com.belleria.core.ui.jiaozi

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun widthOf(state: MutableFloatState): Float = state.floatValue

private fun heightOf(state: MutableFloatState): Float = state.floatValue

private fun centerXOf(state: MutableFloatState): Float = state.floatValue

private fun centerYOf(state: MutableFloatState): Float = state.floatValue

private fun triggerCountOf(state: MutableIntState): Int = state.intValue

// Saves the center as a fraction of the available width and height.
private fun persist(
    store: JiaoziOrbPositionStore,
    key: String,
    width: MutableFloatState,
    height: MutableFloatState,
    centerX: MutableFloatState,
    centerY: MutableFloatState,
) {
    // A zero or negative size returns without saving, so the fractions never divide by zero. For
    // example, a center of 150 in a width of 300 is stored as 0.5.
    if (widthOf(width) <= 0f || heightOf(height) <= 0f) return
    store.save(
        key,
        JiaoziOrbPosition(
            centerXOf(centerX) / widthOf(width),
            centerYOf(centerY) / heightOf(height),
        ),
    )
}

suspend fun snapRenderedToCenter(
    renderedCenterX: Animatable<Float, AnimationVector1D>,
    renderedCenterY: Animatable<Float, AnimationVector1D>,
    centerX: MutableFloatState,
    centerY: MutableFloatState,
) {
    // A NaN or infinite center leaves the rendered values where they are instead of snapping to
    // them.
    if (centerXOf(centerX).isInfinite() || centerXOf(centerX).isNaN()) return
    if (centerYOf(centerY).isInfinite() || centerYOf(centerY).isNaN()) return
    renderedCenterX.snapTo(centerXOf(centerX))
    renderedCenterY.snapTo(centerYOf(centerY))
}

private fun animateRenderedToCenter(
    scope: CoroutineScope,
    centerX: MutableFloatState,
    centerY: MutableFloatState,
    renderedCenterX: Animatable<Float, AnimationVector1D>,
    renderedCenterY: Animatable<Float, AnimationVector1D>,
) {
    if (centerXOf(centerX).isInfinite() || centerXOf(centerX).isNaN()) return
    if (centerYOf(centerY).isInfinite() || centerYOf(centerY).isNaN()) return
    // X and Y run in separate coroutines so they animate at the same time. Only X uses a bouncy
    // spring.
    scope.launch {
        renderedCenterX.animateTo(
            targetValue = centerXOf(centerX),
            animationSpec = spring(
                dampingRatio = Spring.DampingRatioMediumBouncy,
                stiffness = Spring.StiffnessMediumLow,
            ),
        )
    }
    scope.launch {
        renderedCenterY.animateTo(
            targetValue = centerYOf(centerY),
            animationSpec = spring(
                dampingRatio = Spring.DampingRatioNoBouncy,
                stiffness = Spring.StiffnessMediumLow,
            ),
        )
    }
}

private fun clampCenterToVisibleBounds(
    minX: Float,
    maxX: Float,
    minY: Float,
    maxY: Float,
    width: MutableFloatState,
    height: MutableFloatState,
    centerX: MutableFloatState,
    centerY: MutableFloatState,
) {
    // When the size is not positive or the center is NaN, the center is left unclamped.
    if (widthOf(width) <= 0f || heightOf(height) <= 0f || centerXOf(centerX).isNaN() || centerYOf(
            centerY,
        ).isNaN()
    ) {
        return
    }
    val (clampedX, clampedY) = JiaoziOrbLayoutResolver.dragCenter(
        centerXOf(centerX),
        centerYOf(centerY),
        widthOf(width),
        heightOf(height),
        minX,
        maxX,
        minY,
        maxY,
    )
    setCenterX(centerX, clampedX)
    setCenterY(centerY, clampedY)
}

private fun triggerOrbAnimation(triggerCount: MutableIntState) {
    // Each call stores a new value so observers see a change. Past Int.MAX_VALUE it wraps to a
    // negative number.
    setTriggerCount(triggerCount, triggerCountOf(triggerCount) + 1)
}

private fun snapResting(
    width: MutableFloatState,
    height: MutableFloatState,
    centerX: MutableFloatState,
    centerY: MutableFloatState,
    minX: Float,
    maxX: Float,
    minY: Float,
    maxY: Float,
    store: JiaoziOrbPositionStore,
    key: String,
    scope: CoroutineScope,
    renderedCenterX: Animatable<Float, AnimationVector1D>,
    renderedCenterY: Animatable<Float, AnimationVector1D>,
    shouldPersist: Boolean,
) {
    if (widthOf(width) <= 0f || heightOf(height) <= 0f || centerXOf(centerX).isNaN() || centerYOf(
            centerY,
        ).isNaN()
    ) {
        return
    }
    // The center is clamped before it is saved, so the stored fractions always describe a position
    // inside the bounds.
    clampCenterToVisibleBounds(
        minX = minX,
        maxX = maxX,
        minY = minY,
        maxY = maxY,
        width = width,
        height = height,
        centerX = centerX,
        centerY = centerY,
    )
    // When this is false the new center is still applied and animated, but the stored position is
    // left unchanged.
    if (shouldPersist) {
        persist(
            store = store,
            key = key,
            width = width,
            height = height,
            centerX = centerX,
            centerY = centerY,
        )
    }
    animateRenderedToCenter(scope, centerX, centerY, renderedCenterX, renderedCenterY)
}

private fun clampAndAnimateCenter(
    minX: Float,
    maxX: Float,
    minY: Float,
    maxY: Float,
    width: MutableFloatState,
    height: MutableFloatState,
    centerX: MutableFloatState,
    centerY: MutableFloatState,
    scope: CoroutineScope,
    renderedCenterX: Animatable<Float, AnimationVector1D>,
    renderedCenterY: Animatable<Float, AnimationVector1D>,
) {
    clampCenterToVisibleBounds(
        minX = minX,
        maxX = maxX,
        minY = minY,
        maxY = maxY,
        width = width,
        height = height,
        centerX = centerX,
        centerY = centerY,
    )
    // This still runs when the clamp was skipped, as long as the center is finite.
    animateRenderedToCenter(scope, centerX, centerY, renderedCenterX, renderedCenterY)
}
