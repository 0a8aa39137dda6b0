/*
 * Shows a full-screen dimmed overlay with a white bottom sheet that opens at 70% of the height
 * below the status bar and can be dragged to full height, back to that height, or down to dismiss.
 * Each composition reads the status bar, keyboard and navigation bar insets and derives the
 * sheet's height bounds from them, then animates toward the target minus the live drag offset. A
 * vertical drag gesture writes the drag offset and the `expanded` flag, and recomposition turns
 * those into a new height. Back and the close button report through `onDismiss`, and the caller's
 * `content` fills the sheet below a fixed header.
 */
package com.belleria.app.ui.signalpublish.components

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.app.ui.signalpublish.SignalPublishBodyPickerSpecs
import com.belleria.core.ui.interaction.debouncedClickable

/**
 * Length in milliseconds of the height tween used after a drag ends or the expanded state changes;
 * during a drag the height snaps instead.
 */
private const val HeightAnimationMillis = 180

@Composable
fun SignalPublishPickerOverlayScaffold(
    title: String,
    onDismiss: () -> Unit,
    sheetTopRadius: Int = SignalPublishBodyPickerSpecs.topRadius.value.toInt(),
    content: @Composable ColumnScope.() -> Unit,
) {
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // Clears focus before hiding the soft keyboard. The controller can be null, and then only
    // focus is cleared.
    fun hideKeyboard(
        focusManager: FocusManager,
        keyboardController: SoftwareKeyboardController?,
    ) {
        focusManager.clearFocus()
        keyboardController?.hide()
    }

    BoxWithConstraints(
        modifier =
            Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.7f)),
    ) {
        val density = LocalDensity.current
        val statusBarHeight = with(density) { WindowInsets.statusBars.getTop(this).toDp() }
        val imeBottom = with(density) { WindowInsets.ime.getBottom(this).toDp() }
        val navBottom = with(density) { WindowInsets.navigationBars.getBottom(this).toDp() }
        // The keyboard counts as open only when the IME inset is taller than the navigation bar
        // inset. Below that, no keyboard space is reserved.
        val keyboardInset = if (imeBottom > navBottom) imeBottom else 0.dp
        // Coerced so a status bar taller than the box cannot give a negative height.
        val availableHeight = (maxHeight - statusBarHeight).coerceAtLeast(0.dp)
        // Resting collapsed height. For example, 800dp available gives 560dp.
        val halfHeight = availableHeight * 0.7f
        val fullHeight = availableHeight
        val visibleHeightWithKeyboard = (availableHeight - keyboardInset).coerceAtLeast(0.dp)
        // Only the expanded flag survives configuration changes. The drag offset and snap flag
        // restart at their defaults.
        var expanded by rememberSaveable { mutableStateOf(false) }
        var dragOffset by remember { mutableFloatStateOf(0f) }
        var settleImmediately by remember { mutableStateOf(false) }

        // Back first hides an open keyboard, otherwise dismisses the picker.
        BackHandler {
            if (imeBottom > navBottom) {
                hideKeyboard(focusManager, keyboardController)
            } else {
                onDismiss()
            }
        }

        val targetHeight = if (expanded) fullHeight else halfHeight
        // With the keyboard open, the sheet may not grow past the space left above it. For
        // example, 800dp available with a 300dp keyboard caps it at 500dp.
        val maxUsableHeight = if (imeBottom > navBottom) fullHeight.coerceAtMost(visibleHeightWithKeyboard) else fullHeight
        // Capped by the maximum so that `coerceIn` below never gets a minimum above its maximum,
        // which would throw. In the 500dp example, the sheet is pinned at exactly 500dp.
        val minUsableHeight = halfHeight.coerceAtMost(maxUsableHeight)
        // A positive (downward) drag offset shrinks the sheet and a negative one grows it. The
        // clamp keeps the height from dropping below the half height, so a downward drag shows no
        // shrinking until release.
        val animatedHeight by animateDpAsState(
            targetValue = (targetHeight - with(density) { dragOffset.toDp() }).coerceIn(minUsableHeight, maxUsableHeight),
            animationSpec = if (settleImmediately) snap() else tween(durationMillis = HeightAnimationMillis),
            label = "publish_body_picker_height",
        )

        val collapseThresholdPx = with(density) { SignalPublishBodyPickerSpecs.dragSnapThreshold.toPx() }
        val dismissThresholdPx = with(density) { SignalPublishBodyPickerSpecs.dragDismissThreshold.toPx() }
        // Upward drags are limited to one full height in pixels, so the offset stays bounded
        // however far the finger travels.
        val maxExpandableOffsetPx = with(density) { fullHeight.toPx() }

        // Padding is applied before the height, so the sheet sits on top of the keyboard inset
        // instead of being covered by it.
        Column(
            modifier =
                Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(bottom = keyboardInset)
                    .height(animatedHeight)
                    .clip(
                        RoundedCornerShape(
                            topStart = sheetTopRadius.dp,
                            topEnd = sheetTopRadius.dp,
                        ),
                    )
                    .background(Color.White)
                    .debouncedClickable {}
                    .navigationBarsPadding()
                    .pointerInput(Unit) {
                        // `onDragStart` switches to snap so the height follows the finger with no
                        // lag. Every end or cancel path switches back to the tween, so the settle
                        // animates.
                        detectVerticalDragGestures(
                            onDragStart = {
                                settleImmediately = true
                                dragOffset = 0f
                            },
                            onVerticalDrag = { change, dragAmount ->
                                change.consume()
                                dragOffset = (dragOffset + dragAmount).coerceAtLeast(-maxExpandableOffsetPx)
                            },
                            onDragEnd = {
                                when {
                                    // Checked first, so a long enough downward drag dismisses
                                    // whether the sheet is expanded or collapsed.
                                    dragOffset >= dismissThresholdPx -> {
                                        settleImmediately = false
                                        onDismiss()
                                    }

                                    expanded && dragOffset <= -collapseThresholdPx -> {
                                        settleImmediately = false
                                        expanded = false
                                        dragOffset = 0f
                                    }

                                    // An expanded sheet dragged down past the snap threshold, but
                                    // not far enough to dismiss, falls back to the half height.
                                    expanded && dragOffset >= collapseThresholdPx -> {
                                        settleImmediately = false
                                        expanded = false
                                        dragOffset = 0f
                                    }

                                    // A collapsed sheet dragged up past the snap threshold expands
                                    // to full height.
                                    !expanded && dragOffset <= -collapseThresholdPx -> {
                                        settleImmediately = false
                                        expanded = true
                                        dragOffset = 0f
                                    }

                                    else -> {
                                        // Any shorter drag leaves `expanded` unchanged and lets
                                        // the sheet animate back to its resting height.
                                        settleImmediately = false
                                        dragOffset = 0f
                                    }
                                }
                            },
                            onDragCancel = {
                                settleImmediately = false
                                dragOffset = 0f
                            },
                        )
                    },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Centered pill-shaped drag handle. The 50 passed to the shape is a percentage, which
            // fully rounds the ends.
            Box(
                modifier =
                    Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = SignalPublishBodyPickerSpecs.dragHandleTopPadding)
                        .width(SignalPublishBodyPickerSpecs.dragHandleWidth)
                        .height(SignalPublishBodyPickerSpecs.dragHandleHeight)
                        .clip(RoundedCornerShape(50))
                        .background(Color(0xFFE4E7ED)),
            )

            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The close target is 40dp square, larger than its 22dp icon, and it calls
                // `onDismiss` directly without touching the keyboard.
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .debouncedClickable(onClick = onDismiss),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "关闭",
                        modifier = Modifier.size(22.dp),
                        tint = Color(0xFF333333),
                    )
                }
                // The title takes the width left between two 40dp slots and is centered within it.
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    color = Color.Black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                )
                // Matches the width of the close button, so the title is centered on the full row
                // rather than pushed right.
                Spacer(modifier = Modifier.size(40.dp))
            }

            // Runs in the sheet's `ColumnScope` below the header, so callers can use weights to
            // fill the rest of the animated height.
            content()
        }
    }
}
