/*
 * Gives the share sheet the IM conversations a card can be sent to, and sends the card.
 * loadVisibleContacts waits until the IM connection can serve the conversation list, fetches every
 * conversation, filters out excluded peers, and maps what remains to ShareRecentContact entries,
 * capped at the limit. sendCard runs on its own scope. For a single chat it first passes a
 * permission check, then maps the share target to a ConversationMessageTarget and hands the card
 * to the send facade. Results come back only through the callback, never as a return value.
 */
package com.belleria.app.share

import com.belleria.core.im.backend.message.ImMessageGateway
import com.belleria.core.im.openim.OpenIMHolder
import com.belleria.core.im.runtime.IMConnectionManager
import com.belleria.core.im.runtime.ImConversationListReadyResult
import com.belleria.core.im.runtime.VisibleMessageConversation
import com.belleria.core.im.runtime.buildExcludedPeerOpenImUserIds
import com.belleria.core.im.runtime.conversationDisplayTitle
import com.belleria.core.im.runtime.resolveVisibleMessageConversations
import com.belleria.core.ui.components.ShareImConversationTarget
import com.belleria.core.ui.components.ShareRecentContact
import com.belleria.feature.msg.IMCardMessageDraft
import com.belleria.feature.msg.share.ConversationMessageRequest
import com.belleria.feature.msg.share.ConversationMessageSendFacade
import com.belleria.feature.msg.share.ConversationMessageTarget
import com.belleria.feature.msg.share.ImShareToConversation
import com.belleria.feature.msg.share.PrivateChatSendPermissionGuard

import io.openim.android.sdk.models.Message

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The default scope uses a SupervisorJob, so one send that fails does not cancel sends launched
 * after it. Each launched block starts on the main dispatcher and runs at once if the caller is
 * already on it.
 */
class ShareToConversationCoordinator internal constructor(
    private val sendFacade: ConversationMessageSendFacade = ConversationMessageSendFacade(),
    private val privateChatSendPermissionGuard: PrivateChatSendPermissionGuard = PrivateChatSendPermissionGuard(),
    private val shareSendScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate),
) : ImShareToConversation {
    override suspend fun loadVisibleContacts(limit: Int): Result<List<ShareRecentContact>> {
        // Only Ready falls through. Every other outcome returns a failure: Timeout and Fatal carry
        // their own message, and the other two use fixed text.
        when (val readyResult = IMConnectionManager.awaitImReadyForConversationList()) {
            ImConversationListReadyResult.Ready -> Unit
            ImConversationListReadyResult.NotAuthenticated -> {
                return Result.failure(IllegalStateException("请先登录"))
            }

            ImConversationListReadyResult.ImDisabled -> {
                return Result.failure(IllegalStateException("IM 未启用"))
            }

            is ImConversationListReadyResult.Timeout -> {
                return Result.failure(IllegalStateException(readyResult.message))
            }

            is ImConversationListReadyResult.Fatal -> {
                return Result.failure(IllegalStateException(readyResult.message))
            }
        }

        // A failure from the conversation fetch is returned unchanged rather than wrapped in an
        // IllegalStateException.
        val allConversations = OpenIMHolder.getAllConversationList().getOrElse { throwable ->
            return Result.failure(throwable)
        }
        // The agent IM user id and the member id are turned into the set of peers whose
        // conversations are hidden from the list.
        val excludedPeerOpenImUserIds = buildExcludedPeerOpenImUserIds(
            agentImUserId = IMConnectionManager.getAgentImUserID(),
            mainUserId = IMConnectionManager.getMemberId(),
        )
        val resolvedConversations = resolveVisibleMessageConversations(
            conversations = allConversations,
            excludedPeerOpenImUserIds = excludedPeerOpenImUserIds,
            loadGroups = { groupIds ->
                ImMessageGateway.getGroupsBatch(groupIds).also { groups ->
                    groups.forEach { (_, result) ->
                        result.exceptionOrNull()
                    }
                }
            },
        )
        // The limit is applied after mapNotNull, so dropped conversations do not use up slots. For
        // example, with limit 3 and five conversations where the second has a blank peer id, the
        // result is the first, third and fourth. A limit of 0 gives an empty list, and a negative
        // limit makes take throw.
        return Result.success(resolvedConversations.mapNotNull(::toShareRecentContact).take(limit))
    }

    override fun sendCard(
        contact: ShareRecentContact,
        draft: IMCardMessageDraft,
        callback: (Result<Message>) -> Unit,
    ) {
        // Only Single targets are checked; group targets go straight to sending. If the check
        // fails, the callback gets that failure.
        shareSendScope.launch {
            (contact.target as? ShareImConversationTarget.Single)?.let { target ->
                privateChatSendPermissionGuard.assertCanSendPrivateMessage(target.recvOpenImUserId)
                    .onFailure { throwable ->
                        callback(Result.failure(throwable))
                        // Leaving the coroutine here stops the card from being sent after a failed
                        // permission check, so the callback is invoked only once.
                        return@launch
                    }
            }
            val target = when (val target = contact.target) {
                is ShareImConversationTarget.Single -> ConversationMessageTarget.Single(target.recvOpenImUserId)
                is ShareImConversationTarget.Group -> ConversationMessageTarget.Group(target.groupId)
            }
            sendFacade.send(target, ConversationMessageRequest.Card(draft), callback)
        }
    }

    /**
     * Returns null when the group id or peer id is null or blank after trimming, so such
     * conversations are left out of the list. Any conversationType other than "GROUP" is treated
     * as a single chat, and the fallback title is chosen by the same test.
     */
    private fun toShareRecentContact(conversation: VisibleMessageConversation): ShareRecentContact? {
        val summary = conversation.summary
        val displayName = conversationDisplayTitle(
            displayName = summary.displayName,
            title = summary.title,
            fallback = if (summary.conversationType == "GROUP") "群聊" else "私聊",
        )
        return when (summary.conversationType) {
            "GROUP" -> summary.groupId?.trim()?.takeIf { it.isNotEmpty() }?.let { groupId ->
                ShareRecentContact(
                    userId = groupId,
                    displayName = displayName,
                    avatarUrl = summary.avatar,
                    target = ShareImConversationTarget.Group(groupId),
                )
            }

            else -> summary.peerUserId?.trim()?.takeIf { it.isNotEmpty() }?.let { peerUserId ->
                ShareRecentContact(
                    userId = peerUserId,
                    displayName = displayName,
                    avatarUrl = summary.avatar,
                    target = ShareImConversationTarget.Single(peerUserId),
                )
            }
        }
    }
}
