/*
 * Renders the loading row of the circle conversations list by handing the shared
 * MessageLoadingState a modifier that pads it only sideways, by the list card inset.
 */
package com.belleria.feature.msg.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belleria.feature.msg.ui.components.MessageHomeListCardStyle
import com.belleria.feature.msg.ui.components.MessageLoadingState

/**
 * Loading placeholder that uses the MessageHomeListCardStyle horizontal inset and has no vertical
 * padding.
 */
@Composable
internal fun LazyItemScope.CircleConversationsMessageScreenLoading() {
    // The 0.dp.value.dp round trip gives 0.dp, so the placeholder adds no height of its own.
    MessageLoadingState(
        modifier = Modifier.Companion.padding(
            horizontal = MessageHomeListCardStyle.horizontalInset,
            vertical = 0.dp.value.dp
        )
    )
}
