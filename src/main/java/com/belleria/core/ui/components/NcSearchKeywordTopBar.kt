/*
 * Draws a search top bar: a back button, a rounded field holding a single-line text input, and a
 * trailing "搜索" action. The text is controlled by the caller: the field shows `keyword` and
 * reports edits through `onKeywordChange`. Both the keyboard's search action and the trailing text
 * call `onSearch`. The slot at the end of the field shows a clear icon or a microphone. The
 * microphone runs a press-and-hold gesture that calls `onVoicePressStart`, then
 * `onVoicePressCancelStateChanged` on each change of cancel state, then `onVoicePressEnd` with the
 * final state.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.outlined.MicNone
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.belleria.core.ui.theme.NcColors
import com.belleria.core.ui.theme.SearchChromeSpecs

/**
 * The voice callbacks only run when `showVoiceSearch` is true, `voiceInputEnabled` is true, and no
 * clear icon takes the slot.
 */
@Composable
fun NcSearchKeywordTopBar(
    keyword: String,
    onKeywordChange: (String) -> Unit,
    onSearch: () -> Unit,
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "请输入搜索关键字",
    focusRequester: FocusRequester? = null,
    showClear: Boolean = true,
    onFocused: (() -> Unit)? = null,
    showVoiceSearch: Boolean = false,
    voiceInputEnabled: Boolean = true,
    onVoicePressStart: () -> Unit = {},
    onVoicePressCancelStateChanged: (Boolean) -> Unit = {},
    onVoicePressEnd: (Boolean) -> Unit = {}
) {
    // Used only to turn the 88.dp cancel distance into pixels, so the threshold scales with screen
    // density.
    val density = LocalDensity.current
    // May be null, hence the safe call inside the gesture.
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val fieldHeight = SearchChromeSpecs.fieldHeight
    // Dragging the finger up past this distance marks the voice press as cancelled
    val cancelDistancePx = with(density) { 88.dp.toPx() }

    // `statusBarsPadding` comes after `background` and before `height`. The fill reaches under the
    // status bar, while the fixed height applies only to the content below it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(NcColors.visionHostPageBg)
            .statusBarsPadding()
            .height(SearchChromeSpecs.topBarHeight)
            .padding(horizontal = SearchChromeSpecs.horizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        NcBackButton(
            onClick = onNavigateBack,
            tint = NcColors.messageTitle
        )

        // `weight(1f)` gives the field all width left over after the back button and the search
        // text.
        Row(
            modifier = Modifier
                .weight(1f)
                .height(fieldHeight)
                .clip(RoundedCornerShape(SearchChromeSpecs.fieldCornerRadius))
                .background(SearchChromeSpecs.fieldFill)
                .padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Typing only shows up if the caller passes the new value back as `keyword`.
            BasicTextField(
                value = keyword,
                onValueChange = onKeywordChange,
                modifier = Modifier
                    .weight(1f)
                    .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
                    .then(
                        if (onFocused != null) {
                            // `onFocusChanged` fires on focus changes, so `onFocused` runs each
                            // time the field gains focus, not on every recomposition.
                            Modifier.onFocusChanged { focusState ->
                                if (focusState.isFocused) {
                                    onFocused()
                                }
                            }
                        } else {
                            Modifier
                        }
                    ),
                textStyle = TextStyle(
                    color = NcColors.messageTitle,
                    fontSize = SearchChromeSpecs.fieldTextSize,
                    fontWeight = FontWeight.Medium
                ),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { onSearch() }),
                singleLine = true,
                cursorBrush = SolidColor(NcColors.socialPrimary600),
                decorationBox = { innerTextField ->
                    if (keyword.isEmpty()) {
                        // The placeholder is composed only while `keyword` is empty.
                        // `innerTextField` is always composed so input and cursor keep working.
                        Text(
                            text = placeholder,
                            color = NcColors.messageMeta,
                            fontSize = SearchChromeSpecs.fieldTextSize
                        )
                    }
                    innerTextField()
                }
            )

            // Clear wins over voice. With both flags on, `keyword` "a" shows the clear icon and
            // `keyword` "" shows the microphone.
            if (showClear && keyword.isNotEmpty()) {
                // Clearing goes through `onKeywordChange("")`, so the caller's state stays the
                // single source of the text.
                Icon(
                    imageVector = Icons.Default.Clear,
                    contentDescription = "清除",
                    modifier = Modifier
                        .size(18.dp)
                        .clickable { onKeywordChange("") },
                    tint = NcColors.messageMeta
                )
            } else if (showVoiceSearch) {
                // `pointerInput` restarts when `voiceInputEnabled` or the pixel distance changes.
                // When disabled it returns at once, so presses do nothing.
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .pointerInput(voiceInputEnabled, cancelDistancePx) {
                            if (!voiceInputEnabled) return@pointerInput
                            awaitEachGesture {
                                // `requireUnconsumed = false` lets the press start even if another
                                // handler already consumed the down event.
                                val down = awaitFirstDown(requireUnconsumed = false)
                                // Hiding the keyboard and force-clearing focus before
                                // `onVoicePressStart` takes focus away from the field for the
                                // whole voice press.
                                keyboardController?.hide()
                                focusManager.clearFocus(force = true)
                                onVoicePressStart()
                                val startY = down.position.y
                                var isCancelled = false

                                while (true) {
                                    val event = awaitPointerEvent()
                                    // Only the pointer that started the press is followed. If it
                                    // is missing from an event, the loop ends and the current
                                    // cancel state is reported.
                                    val change = event.changes.firstOrNull { it.id == down.id } ?: break
                                    // Moving up makes y smaller. With a threshold of 176px and
                                    // `startY` 300, y=120 gives -180, which cancels; moving back
                                    // to y=130 gives -170, which un-cancels.
                                    val nextCancelled = (change.position.y - startY) < -cancelDistancePx
                                    // The callback reports only changes, not every move event.
                                    if (nextCancelled != isCancelled) {
                                        isCancelled = nextCancelled
                                        onVoicePressCancelStateChanged(isCancelled)
                                    }
                                    // Consuming each change keeps other handlers from acting on
                                    // this press.
                                    change.consume()
                                    // The release event is still checked for cancel state before
                                    // the loop exits, so the final finger position counts.
                                    if (!change.pressed) break
                                }

                                // Runs once after the loop, with the cancel state at release.
                                onVoicePressEnd(isCancelled)
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Outlined.MicNone,
                        contentDescription = "语音搜索",
                        modifier = Modifier.size(20.dp),
                        tint = if (voiceInputEnabled) NcColors.messageMeta else NcColors.messageMeta.copy(alpha = 0.4f)
                    )
                }
            }
        }

        // Calls the same `onSearch` as the keyboard action. Keyboard and focus are left as they
        // are.
        Text(
            text = "搜索",
            modifier = Modifier.clickable { onSearch() },
            color = NcColors.socialPrimary600,
            fontSize = SearchChromeSpecs.searchActionTextSize,
            fontWeight = FontWeight.SemiBold
        )
    }
}
