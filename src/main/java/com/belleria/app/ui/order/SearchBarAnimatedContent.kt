/*
 * Draws the header body inside an animated content switch, showing either a search field or a
 * centered row of main type chips depending on the boolean target. The search field reads and
 * writes the shared keyword state and attaches the given focus requester, so focus can be moved
 * into it from outside. Each chip writes the shared main type index and resets the shared sub tab
 * index, keeping the two indexes in step. All state is owned by the caller; this class only reads
 * and changes it.
 */
package com.belleria.app.ui.order

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belleria.core.ui.components.NcImage
import com.belleria.core.ui.theme.SearchChromeSpecs
import com.belleria.core.ui.theme.SocialDesignTokens

/**
 * Content of the header AnimatedContent: a search field when [target] is true,
 * otherwise the row of main type tabs.
 */
internal class SearchBarAnimatedContent(
    private val searchKeyword: MutableState<String>,
    private val searchFocusRequester: FocusRequester,
    private val mainTypeTabs: List<String>,
    private val typeIndex: MutableIntState,
    private val tabIndex: MutableIntState,
) {
    @Composable
    fun invoke(animatedContentScope: AnimatedContentScope, target: Boolean) {
        if (target) {
            // Clip comes before background so the fill follows the rounded corners; the border
            // uses the same shape, and padding is horizontal only.
            Row(
                modifier = Modifier.fillMaxWidth().height(30.dp).clip(RoundedCornerShape(20.dp)).background(Color(4294507260L)).border(1.dp, Color(4293060848L), RoundedCornerShape(20.dp)).padding(12.dp, 0.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                NcImage("/static/msg/msg_search.png", Modifier.size(16.dp), null, ContentScale.Fit, null, false)
                Spacer(Modifier.width(8.dp))
                // The remembered setter keeps one lambda while the same state object is passed, so
                // recomposition reuses the callback; the decoration box renders only the raw
                // field, with no placeholder.
                BasicTextField(
                    value = searchKeyword.value,
                    onValueChange = remember(searchKeyword) { { it: String -> searchKeyword.value = it } },
                    modifier = Modifier.weight(1f).focusRequester(searchFocusRequester),
                    textStyle = TextStyle(color = Color(4279179050L), fontSize = 14.sp),
                    singleLine = true,
                    cursorBrush = SolidColor(SocialDesignTokens.PRIMARY600),
                    decorationBox = { innerTextField -> innerTextField() }
                )
            }
        } else {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The inner row wraps its chips, so the outer row centers the whole group.
                Row(horizontalArrangement = Arrangement.spacedBy(SearchChromeSpecs.tabSpacing)) {
                    mainTypeTabs.forEachIndexed { index, title ->
                        // Selecting a main type resets the sub tab to the first one
                        val onClick = remember(typeIndex, index, tabIndex) {
                            {
                                typeIndex.intValue = index
                                tabIndex.intValue = 0
                            }
                        }
                        // The second argument is true only for the chip whose position equals the
                        // main type index, e.g. index 1 gives true for the second title alone.
                        OrderListMainTabChip(title, typeIndex.intValue == index, onClick)
                    }
                }
            }
        }
    }
}
