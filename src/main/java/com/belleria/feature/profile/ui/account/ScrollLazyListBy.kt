/*
 * Scrolls a lazy list by a finger drag distance.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun LazyListState.scrollLazyListBy(dragAmount: Float) {
    // Negated so a positive, downward drag scrolls back toward the list start.
    scroll { scrollBy(-dragAmount) }
}
