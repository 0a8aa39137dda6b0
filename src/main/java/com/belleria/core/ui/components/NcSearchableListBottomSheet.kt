/*
 * Shows a modal bottom sheet with a title, a single-line keyword field and either a spinner, an
 * empty-result hint or a list of tappable rows. The caller owns all state: keyword, items,
 * selection and loading come in as parameters, and edits and taps go back out through
 * onKeywordChange and onSelect, so any filtering happens outside. The sheet's height comes from
 * rememberKeyboardAwareSheetHeight, which reads the current window insets during composition so
 * the sheet shrinks when the keyboard opens.
 */
package com.belleria.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.theme.NcColors
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Floor for the sheet height, honoured only while it fits in the space left by the insets.
 */
private val MinSheetHeight = 220.dp
/**
 * Extra space kept below the status bar; subtracted from the maximum height.
 */
private val SheetTopGap = 8.dp

@Composable
fun NcSearchableListBottomSheet(
    visible: Boolean,
    onDismiss: () -> Unit,
    title: String,
    keyword: String,
    onKeywordChange: (String) -> Unit,
    items: List<NcSearchableListItem>,
    selectedId: String?,
    isLoading: Boolean,
    onSelect: (NcSearchableListItem) -> Unit,
    searchPlaceholder: String = "请输入关键词",
    emptyResultHint: String = "暂无匹配结果，请调整关键词后重试",
    heightFraction: Float = 0.55f
) {
    // A hidden sheet composes nothing, so the sheet state below is created anew each time it
    // becomes visible.
    if (!visible) return

    // Skipping the partial state makes the sheet open straight at the computed height instead of
    // half-way.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val keyboardAwareSheetHeight = rememberKeyboardAwareSheetHeight(heightFraction)

    // The sheet applies no insets itself because the column height already subtracts the keyboard
    // and navigation bar; adding insets here would count them twice.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = Color.White,
        contentWindowInsets = { WindowInsets(0, 0, 0, 0) }
    ) {
        // A fixed height is what lets the weight(1f) children below take the leftover space.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(keyboardAwareSheetHeight)
                .padding(horizontal = 16.dp)
                .padding(bottom = 24.dp)
        ) {
            Text(
                text = title,
                color = Color(0xFF111827),
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(bottom = 12.dp)
            )
            // Controlled field: it only shows keyword, so typing has no visible effect unless
            // onKeywordChange feeds the new value back.
            BasicTextField(
                value = keyword,
                onValueChange = onKeywordChange,
                singleLine = true,
                textStyle = TextStyle(color = Color(0xFF111827), fontSize = 14.sp),
                cursorBrush = SolidColor(NcColors.primary),
                decorationBox = { innerTextField ->
                    if (keyword.isEmpty()) {
                        // Placeholder is drawn under the text field only while keyword is empty.
                        Text(
                            text = searchPlaceholder,
                            color = Color(0xFF667085),
                            fontSize = 14.sp
                        )
                    }
                    innerTextField()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color(0xFFF3F4F6))
                    .padding(horizontal = 12.dp, vertical = 12.dp)
            )
            Spacer(modifier = Modifier.height(8.dp))

            when {
                // Loading wins over items, so a non-empty list stays hidden while isLoading is
                // true.
                isLoading -> {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(modifier = Modifier.height(24.dp))
                    }
                }

                // The hint has no weight, so it sits under the search field rather than centred.
                items.isEmpty() -> {
                    Text(
                        text = emptyResultHint,
                        color = Color(0xFF667085),
                        fontSize = 14.sp,
                        modifier = Modifier.padding(vertical = 24.dp)
                    )
                }

                else -> {
                    // Weight plus verticalScroll lets the list fill the remaining height and
                    // scroll inside it; every row is composed at once.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .verticalScroll(rememberScrollState())
                    ) {
                        // A null selectedId matches no row, so nothing is highlighted.
                        items.forEach { item ->
                            val selected = selectedId != null && selectedId == item.id
                            // Keyed on onSelect and item so the click lambda stays the same across
                            // recompositions until either changes.
                            val handleSelect = remember(onSelect, item) { { onSelect(item) } }
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable(onClick = handleSelect)
                                    .padding(vertical = 14.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = item.title,
                                    color = if (selected) NcColors.primary else Color(0xFF111827),
                                    fontSize = 14.sp,
                                    modifier = Modifier.weight(1f)
                                )
                            }
                            // A divider follows every row, the last one included.
                            HorizontalDivider(color = Color(0xFFE5E7EB))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Sheet height as a fraction of the screen, clamped to the space left between
 * the status bar and the keyboard / navigation bar.
 */
@Composable
private fun rememberKeyboardAwareSheetHeight(fraction: Float): Dp {
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    // union takes the larger bottom inset, so the keyboard replaces the navigation bar rather than
    // adding to it.
    val bottomObscuredPx = WindowInsets.ime.union(WindowInsets.navigationBars).getBottom(density)
    val topInsetPx = WindowInsets.statusBars.getTop(density)
    val fullHeightPx = density.run { configuration.screenHeightDp.dp.roundToPx() }
    val maxSheetHeightPx = fullHeightPx - topInsetPx - bottomObscuredPx - density.run { SheetTopGap.roundToPx() }
    // Keeps the requested share of the screen between 30% and 92%.
    val coerceFraction = fraction.coerceIn(0.3f, 0.92f)
    val desiredSheetHeightPx = (fullHeightPx * coerceFraction).roundToInt()
    // Keeps the height positive when the insets leave no room at all.
    val safeMaxHeightPx = maxSheetHeightPx.coerceAtLeast(1)
    val minSheetHeightPx = density.run { MinSheetHeight.roundToPx() }
    // The cap always wins and the floor applies only below it. Example at 3x density: 2400px
    // screen, 72px status bar, 24px gap, 900px keyboard gives max 1404, desired 0.55×2400=1320,
    // floor 660, result 1320; with a 1500px keyboard max is 804, so 804; with max 500 both mins
    // are 500, so 500.
    val safeSheetHeightPx = max(min(desiredSheetHeightPx, safeMaxHeightPx), min(minSheetHeightPx, safeMaxHeightPx))
    return with(density) { safeSheetHeightPx.toDp() }
}
