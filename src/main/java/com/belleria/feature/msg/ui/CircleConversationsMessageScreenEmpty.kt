/*
 * Fills a lazy list item with the shared message empty state, reading "no circle conversations".
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belleria.feature.msg.ui.components.MessageEmptyState
import com.belleria.feature.msg.ui.components.MessageHomeListCardStyle

@Composable
internal fun LazyItemScope.CircleConversationsMessageScreenEmpty() {
    // The horizontal inset comes from the list card style so the text lines up with the cards; the
    // vertical padding is zero.
    MessageEmptyState(
        text = "暂无圈子会话",
        modifier = Modifier.Companion.padding(
            horizontal = MessageHomeListCardStyle.horizontalInset,
            vertical = 0.dp.value.dp
        )
    )
}
