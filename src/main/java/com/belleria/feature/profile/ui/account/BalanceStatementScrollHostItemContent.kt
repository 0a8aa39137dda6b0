/*
 * Shows the tab content inside a lazy list item, or an empty spacer of the same height while the
 * pinned flag is set. The Box branch measures the content and writes its height in dp into the
 * shared height state. The spacer branch then reads that state to keep the list layout from
 * shifting.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

internal class BalanceStatementScrollHostItemContent(
    private val density: Density,
    private val isStickyPinnedState: State<Boolean>,
    private val tabSectionHeightState: MutableState<Dp>,
    private val stickyTabsContent: @Composable () -> Unit,
) {

    @Composable
    operator fun invoke(item: LazyItemScope) {
        // While the stored height is 0.dp, the content is drawn even when pinned. This lets a
        // height be measured first.
        if (isStickyPinnedState.value && tabSectionHeightState.value > 0.dp) {
            // Keep the tabs' space while they are pinned outside the list.
            Spacer(Modifier.height(tabSectionHeightState.value))
        } else {
            Box(
                modifier = Modifier.onSizeChanged(
                    remember(density) {
                        { size: IntSize ->
                            tabSectionHeightState.value = with(density) { size.height.toDp() }
                        }
                    }
                ),
                contentAlignment = Alignment.TopStart,
            ) {
                stickyTabsContent()
            }
        }
    }
}
