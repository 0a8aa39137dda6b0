/*
 * Scrolls the given scope by the negated drag amount, so dragging down by 30 scrolls back by 30.
 */
package com.belleria.feature.profile.ui.account

import androidx.compose.foundation.gestures.ScrollScope

internal class ForwardVerticalScrollLambda(
    private val dragAmount: Float
) : suspend (ScrollScope) -> Unit {
    override suspend fun invoke(scrollScope: ScrollScope) {
        scrollScope.scrollBy(-dragAmount)
    }
}
