/*
 * Sends a batch of card drafts, showing each one as an optimistic message before it reaches the
 * send facade. Each eligible draft gets its own temp id. onQueued receives the placeholder built
 * with that id, and the facade's result callback then reports success or failure under the same
 * id. The drafts are not waited on one by one, so their results may arrive in any order.
 */
package com.belleria.feature.msg.card.send

import com.belleria.feature.msg.ChatRoomMessageUiModel
import com.belleria.feature.msg.IMCardMessageDraft
import com.belleria.feature.msg.share.ConversationMessageRequest
import com.belleria.feature.msg.share.ConversationMessageSendFacade
import com.belleria.feature.msg.share.ConversationMessageTarget

import io.openim.android.sdk.models.Message
import java.util.UUID

internal class ImCardSendPipeline(
    private val sendFacade: ConversationMessageSendFacade = ConversationMessageSendFacade(),
) {
    fun sendDrafts(
        target: ConversationMessageTarget,
        drafts: List<IMCardMessageDraft>,
        currentUserId: String?,
        onQueued: (tempId: String, optimisticMessage: ChatRoomMessageUiModel) -> Unit,
        onSuccess: (tempId: String, sdkMessage: Message) -> Unit,
        onFailure: (tempId: String, error: Throwable) -> Unit,
    ) {
        // Drafts with blank envelope JSON are skipped with no callback at all, so a list of only
        // such drafts does nothing.
        drafts
            .filter { it.envelopeJSONString.isNotBlank() }
            .forEach { draft ->
            val tempId = "temp-card-${System.currentTimeMillis()}-${draft.envelope.kind}-${UUID.randomUUID()}"
            // The temp id combines the time, the card kind and a random UUID, so two drafts in the
            // same millisecond still get different ids. Queuing happens before sending, so the
            // placeholder exists before any result refers to it.
            onQueued(
                tempId,
                ImCardOptimisticMessageFactory.create(
                    tempId = tempId,
                    currentUserId = currentUserId,
                    draft = draft,
                ),
            )
            sendFacade.send(
                target = target,
                request = ConversationMessageRequest.Card(draft),
            ) { runtimeResult ->
                runtimeResult.onSuccess { sdkMessage ->
                    onSuccess(tempId, sdkMessage)
                }
                // exceptionOrNull is non-null only for a failed result, so onSuccess and onFailure
                // do not both fire for one draft.
                runtimeResult.exceptionOrNull()?.let { error ->
                    onFailure(tempId, error)
                }
            }
        }
    }
}
