/*
 * Helpers that drive a floating orb's action menu, its position inside a resizable container, and
 * its dimming and press scaling. All state is shared through Compose state holders passed in by
 * the caller: centerX/centerY hold the target center, while animatableX/animatableY hold the
 * rendered position that follows it. orbWidth/orbHeight store the last container size seen, which
 * lets a later resize rescale the center. Opening a menu clamps and animates the center before
 * showing it, and closing hides it after a delay while snapResting runs at once.
 */
package com.belleria.core.ui.jiaozi

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal fun closeMenu(
    scope: CoroutineScope,
    menuExpanded: MutableState<Boolean>,
    menuVisible: MutableState<Boolean>,
    orbWidth: MutableFloatState,
    orbHeight: MutableFloatState,
    centerX: MutableFloatState,
    centerY: MutableFloatState,
    boundLeft: Float,
    boundTop: Float,
    boundRight: Float,
    boundBottom: Float,
    store: JiaoziOrbPositionStore,
    positionKey: String,
    animatableX: Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    animatableY: Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    animateToRest: Boolean,
) {
    // Cleared before the delayed job starts, so that job can tell whether openMenu set the flag
    // again during the wait.
    menuExpanded.value = false
    scope.launch {
        // The menu stays visible for 220 ms after it collapses; a reopen during that time keeps it
        // visible.
        delay(220)
        // Hide the menu only if it was not reopened in the meantime.
        if (!menuExpanded.value) {
            menuVisible.value = false
        }
    }
    // Runs right away, not after the delay, so the orb moves toward rest while the menu is still
    // visible; animateToRest is passed through unchanged.
    snapResting(
        orbWidth,
        orbHeight,
        centerX,
        centerY,
        boundLeft,
        boundTop,
        boundRight,
        boundBottom,
        store,
        positionKey,
        scope,
        animatableX,
        animatableY,
        animateToRest,
    )
}

internal fun openMenu(
    actions: List<JiaoziFloatingAction>,
    callInteractionMode: JiaoziVoiceCallPresentation?,
    boundLeft: Float,
    boundTop: Float,
    boundRight: Float,
    boundBottom: Float,
    orbWidth: MutableFloatState,
    orbHeight: MutableFloatState,
    centerX: MutableFloatState,
    centerY: MutableFloatState,
    scope: CoroutineScope,
    animatableX: Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    animatableY: Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    menuVisible: MutableState<Boolean>,
    menuExpanded: MutableState<Boolean>,
) {
    // With the menu disallowed for this action list and call mode, the call returns and no
    // position or menu state changes.
    if (!JiaoziVoiceCallOrbLayout.allowsActionMenu(actions.isNotEmpty(), callInteractionMode)) {
        return
    }
    // The center is clamped to the bounds before the menu becomes visible.
    clampAndAnimateCenter(
        boundLeft,
        boundTop,
        boundRight,
        boundBottom,
        orbWidth,
        orbHeight,
        centerX,
        centerY,
        scope,
        animatableX,
        animatableY,
    )
    // Visible is set before expanded, so a pending closeMenu job that checks expanded after this
    // point leaves the menu shown.
    menuVisible.value = true
    menuExpanded.value = true
}

@Suppress("LongParameterList")
private fun syncOrbCenterToSize(
    store: JiaoziOrbPositionStore,
    positionKey: String,
    boundLeft: Float,
    boundTop: Float,
    boundRight: Float,
    boundBottom: Float,
    scope: CoroutineScope,
    orbWidth: MutableFloatState,
    orbHeight: MutableFloatState,
    centerX: MutableFloatState,
    centerY: MutableFloatState,
    animating: MutableState<Boolean>,
    animatableX: Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    animatableY: Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    dragging: MutableState<Boolean>,
    menuVisible: MutableState<Boolean>,
    containerSize: IntSize,
) {
    val containerWidth = containerSize.width.toFloat()
    val containerHeight = containerSize.height.toFloat()
    // Zero sizes mean no container size has been recorded yet, so no ratio can be computed from
    // them.
    val hadMetrics = orbWidth.floatValue > 0f && orbHeight.floatValue > 0f
    val prevWidth = orbWidth.floatValue
    val prevHeight = orbHeight.floatValue
    if (hadMetrics &&
        !centerX.floatValue.isNaN() &&
        !centerY.floatValue.isNaN() &&
        (containerWidth != prevWidth || containerHeight != prevHeight)
    ) {
        // Keep the center at the same relative position in the resized container.
        val ratioX = centerX.floatValue / prevWidth
        val ratioY = centerY.floatValue / prevHeight
        centerX.floatValue = ratioX * containerWidth
        centerY.floatValue = ratioY * containerHeight
    } else if ((centerX.floatValue.isNaN() || centerY.floatValue.isNaN()) && containerWidth > 0f && containerHeight > 0f) {
        // No center yet: restore the saved position, or the default one.
        val saved = store.load(positionKey) ?: JiaoziOrbPositionStore.DEFAULT_POSITION
        // Saved ratios are turned into pixels first, e.g. xRatio 0.9 in a 1000-wide container
        // gives 900, then passed to dragCenter with the container size and bounds.
        val (restoredX, restoredY) = JiaoziOrbLayoutResolver.dragCenter(
            saved.xRatio * containerWidth,
            saved.yRatio * containerHeight,
            containerWidth,
            containerHeight,
            boundLeft,
            boundTop,
            boundRight,
            boundBottom,
        )
        centerX.floatValue = restoredX
        centerY.floatValue = restoredY
    }
    // Recorded after both branches so the next call compares against this size.
    orbWidth.floatValue = containerWidth
    orbHeight.floatValue = containerHeight
    val rx = centerX.floatValue
    val ry = centerY.floatValue
    // The first time a finite center exists, the rendered position snaps to it with no animation
    // and animating is set, so later calls take the animated branches. A center that is still NaN,
    // as with a zero-sized container, skips the snap.
    if (!animating.value && rx.isFinite() && ry.isFinite()) {
        scope.launch {
            animatableX.snapTo(centerX.floatValue)
            animatableY.snapTo(centerY.floatValue)
            animating.value = true
        }
    } else if (!dragging.value && !menuVisible.value) {
        clampCenterToVisibleBounds(
            boundLeft,
            boundTop,
            boundRight,
            boundBottom,
            orbWidth,
            orbHeight,
            centerX,
            centerY,
        )
        animateRenderedToCenter(scope, centerX, centerY, animatableX, animatableY)
    } else if (menuVisible.value) {
        clampAndAnimateCenter(
            boundLeft,
            boundTop,
            boundRight,
            boundBottom,
            orbWidth,
            orbHeight,
            centerX,
            centerY,
            scope,
            animatableX,
            animatableY,
        )
    }
}

private fun onFloatingActionPicked(
    onAction: (String) -> Unit,
    scope: CoroutineScope,
    menuExpanded: MutableState<Boolean>,
    menuVisible: MutableState<Boolean>,
    orbWidth: MutableFloatState,
    orbHeight: MutableFloatState,
    centerX: MutableFloatState,
    centerY: MutableFloatState,
    boundLeft: Float,
    boundTop: Float,
    boundRight: Float,
    boundBottom: Float,
    store: JiaoziOrbPositionStore,
    positionKey: String,
    animatableX: Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    animatableY: Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    feedbackTrigger: MutableIntState,
    actionId: String,
) {
    // The menu is closed, and the orb sent to rest with animation, before the feedback and the
    // action callback run.
    closeMenu(
        scope,
        menuExpanded,
        menuVisible,
        orbWidth,
        orbHeight,
        centerX,
        centerY,
        boundLeft,
        boundTop,
        boundRight,
        boundBottom,
        store,
        positionKey,
        animatableX,
        animatableY,
        animateToRest = true,
    )
    triggerOrbAnimation(feedbackTrigger)
    // The callback runs last, after the close has started and feedbackTrigger has been passed to
    // triggerOrbAnimation.
    onAction(actionId)
}

private fun GraphicsLayerScope.applyGraphicsScale(
    isPressed: Boolean,
    menuOpen: Boolean,
    dragging: MutableState<Boolean>,
    menuExpanded: MutableState<Boolean>,
    dimAlpha: State<Float>,
    pressScale: State<Float>,
) {
    // Any press, drag, expanded menu or open menu forces full opacity; only an idle orb uses
    // dimAlpha.
    val alpha =
        if (isPressed || dragging.value || menuExpanded.value || menuOpen) {
            1f
        } else {
            dimAlpha.value
        }
    // The alpha value sets opacity; size follows pressScale alone.
    val scale = pressScale.value
    this.alpha = alpha
    scaleX = scale
    scaleY = scale
}
