/*
 * Holds a message list, a lazy list state and inset values. Invoking it as a composable renders
 * AiChatMessageNavigator with insets derived from those values.
 */
package com.belleria.feature.aiChat.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.belleria.feature.aiChat.AiChatMessage

internal class AnimatedMessageNavigator(
    private val messages: List<AiChatMessage>,
    private val listStateHolder: LazyListState,
    private val topContentGap: Float,
    private val homeTopBarContentInset: Float,
    private val lumiListTopOverlapInset: Float,
    private val homeBottomExtraInset: Float,
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        // The top inset sums three values: 8 + 56 + 12 gives 76.dp. The bottom inset adds a fixed
        // 16 to homeBottomExtraInset, so 0 gives 16.dp.
        AiChatMessageNavigator(
            messages = messages,
            listState = listStateHolder,
            topInset = ((topContentGap + homeTopBarContentInset) + lumiListTopOverlapInset).dp,
            bottomInset = (16f + homeBottomExtraInset).dp,
        )
    }
}
