/*
 * Lazy-list item that renders the task state card for the given conversation snapshot.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.belleria.feature.sidecar.domain.SidecarConversationSnapshotState

private val WorkChatTimelineTaskStateItem: @Composable LazyItemScope.(conversation: SidecarConversationSnapshotState) -> Unit =
    { conversation ->
        WorkChatTaskStateCard(conversation = conversation)
    }
