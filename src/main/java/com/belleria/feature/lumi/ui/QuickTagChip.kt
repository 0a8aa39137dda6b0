/*
 * Draws one selectable quick-tag chip in a lazy list, taking its tag from items by index.
 * Selection decides the fill, border and text colors. Tapping runs the action built by
 * quickTagTapAction, which receives the focus manager, the keyboard controller, the tag and the
 * shared holders for cluster selection, list mode, search results and the selected tag.
 */
package com.belleria.feature.lumi.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belleria.feature.lumi.data.GoPlayActivityMapLiteDto

private class QuickTagChip(
    private val items: List<String>,
    private val isAllQuickTagSelected: Boolean,
    private val socialTeal500: Color,
    private val viewModel: GoPlayViewModel,
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val selectedQuickTag: State<String>,
    private val selectedClusterActivities: MutableState<List<GoPlayActivityMapLiteDto>?>,
    private val mapActivityListMode: MutableState<Boolean>,
    private val showSearchResults: MutableState<Boolean>,
    private val socialStone500: Color
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // index must lie within items, because an out-of-range index makes this lookup throw.
        val item = items[index]
        // The "all" tag uses its own selection flag instead of the selected tag value
        val selected =
            if (item == "全部") isAllQuickTagSelected else selectedQuickTag.value == item
        // clip, background and border all share this shape, so the click ripple, fill and outline
        // follow the same 18dp corners.
        val chipShape = RoundedCornerShape(18.dp)
        // The action is rebuilt only when one of these keys changes. The cluster, list-mode and
        // search-result holders are not keys, so replacing only those keeps the earlier action.
        val onClick = remember(viewModel, focusManager, keyboardController, item, selectedQuickTag) {
            quickTagTapAction(
                focusManager,
                keyboardController,
                item,
                viewModel,
                selectedClusterActivities,
                mapActivityListMode,
                showSearchResults,
                selectedQuickTag
            )
        }
        Box(
            modifier = Modifier
                .height(32.dp)
                .clip(chipShape)
                .background(if (selected) socialTeal500 else Color(0xFFF8FAFC), chipShape)
                .border(1.dp, if (selected) socialTeal500 else Color(0xFFE2E8F0), chipShape)
                .clickable(onClick = onClick)
                .padding(horizontal = 14.dp),
            contentAlignment = Alignment.Center
        ) {
            // maxLines = 1 keeps every label on a single line inside the 32dp-high chip.
            Text(
                text = item,
                color = if (selected) Color.White else socialStone500,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
        }
    }
}
