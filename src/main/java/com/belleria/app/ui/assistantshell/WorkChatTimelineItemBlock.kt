/*
 * Renders one timeline entry of a lazy list by index, choosing a bubble, row or card by the
 * entry's type. A user message stacks its text and attachments at the end edge. Each attachment
 * gets lookup and load lambdas bound to its message's activity id.
 */
package com.belleria.app.ui.assistantshell

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.belleria.feature.sidecar.domain.SidecarAttachmentMetadata
import com.belleria.feature.sidecar.domain.SidecarTimelineEntry
import com.belleria.feature.sidecar.domain.SidecarAttachmentPayload

/**
 * attachmentScope prefixes every attachment key and cache key, so identical activity and resource
 * ids in different scopes stay apart.
 */
internal data class WorkChatTimelineItemBlock(
    private val items: List<SidecarTimelineEntry>,
    private val attachmentScope: String,
    private val cachedAttachment: (String, SidecarAttachmentMetadata) -> SidecarAttachmentPayload?,
    private val readAttachment: suspend (String, SidecarAttachmentMetadata, Boolean) -> SidecarAttachmentPayload,
    private val onAttachmentPreview: (SidecarAttachmentPayload) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // A row the list still composes while the timeline has just shrunk (a snapshot replaced the optimistic
        // entries) shows nothing.
        when (val entry = items.getOrNull(index) ?: return) {
            is SidecarTimelineEntry.UserMessage -> Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.End
            ) {
                // Blank text skips the bubble, so a message with only attachments shows just
                // those.
                if (entry.text.isNotBlank()) UserBubble(entry.text)
                // The key groups each attachment's remembered state by scope, activity id and
                // resource id, so reordering attachments keeps each one's state with it.
                entry.attachments.forEach { attachment ->
                    key(attachmentScope, entry.activityId, attachment.resourceId) {
                        // cached returns a nullable payload synchronously. read suspends and
                        // passes its Boolean through as the third argument.
                        val cached = remember(cachedAttachment, entry, attachment) {
                            { cachedAttachment(entry.activityId, attachment) }
                        }
                        // The explicit type argument gives the lambda literal a suspend function
                        // type, which it would not get otherwise.
                        val read = remember<suspend (Boolean) -> SidecarAttachmentPayload>(
                            readAttachment,
                            entry,
                            attachment
                        ) {
                            { forceRefresh -> readAttachment(entry.activityId, attachment, forceRefresh) }
                        }
                        // cacheKey joins the same three values as the key: scope "s", activity
                        // "a1" and resource "r9" give "s:a1:r9".
                        AssistantWorkMessageAttachment(
                            attachment = attachment,
                            cacheKey = "$attachmentScope:${entry.activityId}:${attachment.resourceId}",
                            cached = cached,
                            read = read,
                            onPreview = onAttachmentPreview
                        )
                    }
                }
            }
            is SidecarTimelineEntry.AssistantMessage -> AssistantBubble(entry.body.ifBlank { entry.summary })
            is SidecarTimelineEntry.Reasoning -> ReasoningRow(entry.summary, entry.id == "optimistic-thinking")
            is SidecarTimelineEntry.ProcessGroup -> ProcessGroupCard(entry)
            is SidecarTimelineEntry.Activity -> ActivityDisclosureCard(
                activityId = entry.id,
                title = entry.title,
                summary = entry.summary,
                body = entry.body,
                statusLabel = entry.statusLabel,
                running = entry.running
            )
        }
    }
}
