/*
 * Jumps the list straight to the target index without animation, suspending until the jump is
 * done.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollListToItem(listState: LazyListState, target: Int) {
    listState.scrollToItem(index = target)
}
