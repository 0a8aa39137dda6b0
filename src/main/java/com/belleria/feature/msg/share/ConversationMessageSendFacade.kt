/*
 * Routes a message request to the send function that matches both the target kind and the content
 * kind, and passes the caller's callback straight through. Each of the eight send paths is a
 * constructor function value whose default calls OpenIMHolder, so any one path can be replaced
 * without touching the routing. send picks the single or group branch. sendSingle or sendGroup
 * then unpacks the request fields into that function's positional arguments. The facade keeps no
 * state and never invokes the callback itself, so the result comes only from the chosen sender.
 */
package com.belleria.feature.msg.share

import com.belleria.core.im.openim.OpenIMHolder
import io.openim.android.sdk.models.Message

/**
 * The video and card senders take five values in a fixed positional order. A replacement lambda
 * must keep that order, because sendSingle and sendGroup pass arguments by position, not by name.
 */
internal class ConversationMessageSendFacade(
    private val directTextSender: (String, String, (Result<Message>) -> Unit) -> Unit = { recvID, text, callback ->
        OpenIMHolder.sendTextMessage(recvID = recvID, text = text, callback = callback)
    },
    private val groupTextSender: (String, String, (Result<Message>) -> Unit) -> Unit = { groupId, text, callback ->
        OpenIMHolder.sendGroupTextMessage(groupId = groupId, text = text, callback = callback)
    },
    private val directImageSender: (String, String, (Result<Message>) -> Unit) -> Unit = { recvID, imagePath, callback ->
        OpenIMHolder.sendImageMessage(userId = recvID, imagePath = imagePath, callback = callback)
    },
    private val groupImageSender: (String, String, (Result<Message>) -> Unit) -> Unit = { groupId, imagePath, callback ->
        OpenIMHolder.sendGroupImageMessage(groupID = groupId, imagePath = imagePath, callback = callback)
    },
    private val directVideoSender: (String, String, String, Int, String, (Result<Message>) -> Unit) -> Unit = { recvID, videoPath, videoType, durationSeconds, snapshotPath, callback ->
        OpenIMHolder.sendVideoMessage(recvID, videoPath, videoType, durationSeconds, snapshotPath, callback)
    },
    private val groupVideoSender: (String, String, String, Int, String, (Result<Message>) -> Unit) -> Unit = { groupId, videoPath, videoType, durationSeconds, snapshotPath, callback ->
        OpenIMHolder.sendGroupVideoMessage(groupId, videoPath, videoType, durationSeconds, snapshotPath, callback)
    },
    private val directCardSender: (String, String, String, String, String, (Result<Message>) -> Unit) -> Unit = { recvID, ownerUserID, ownerNickname, ownerFaceURL, ex, callback ->
        OpenIMHolder.sendCardMessage(recvID, ownerUserID, ownerNickname, ownerFaceURL, ex, callback)
    },
    private val groupCardSender: (String, String, String, String, String, (Result<Message>) -> Unit) -> Unit = { groupId, ownerUserID, ownerNickname, ownerFaceURL, ex, callback ->
        OpenIMHolder.sendGroupCardMessage(groupId, ownerUserID, ownerNickname, ownerFaceURL, ex, callback)
    },
) {
    // Returns without waiting for the send to finish. Success or failure reaches the caller only
    // through callback, as the chosen sender delivers it.
    fun send(
        target: ConversationMessageTarget,
        request: ConversationMessageRequest,
        callback: (Result<Message>) -> Unit,
    ) {
        // This when and the ones below are exhaustive over sealed types. Adding a new target or
        // request kind therefore fails to compile until each branch is written.
        when (target) {
            is ConversationMessageTarget.Single -> sendSingle(target.recvID, request, callback)
            is ConversationMessageTarget.Group -> sendGroup(target.groupId, request, callback)
        }
    }

    // Passes the same fields in the same order as sendGroup. Only the recipient ID and the sender
    // family differ, so a change to one branch has to be mirrored in the other.
    private fun sendSingle(recvID: String, request: ConversationMessageRequest, callback: (Result<Message>) -> Unit) {
        when (request) {
            is ConversationMessageRequest.Text -> directTextSender(recvID, request.text, callback)
            is ConversationMessageRequest.Image -> directImageSender(recvID, request.imagePath, callback)
            is ConversationMessageRequest.Video -> directVideoSender(
                recvID,
                request.videoPath,
                request.videoType,
                request.durationSeconds,
                request.snapshotPath,
                callback,
            )
            is ConversationMessageRequest.Card -> directCardSender(
                recvID,
                request.draft.ownerUserID,
                request.draft.ownerNickname,
                request.draft.ownerFaceURL.orEmpty(),
                request.draft.envelopeJSONString,
                callback,
            )
        }
    }

    // For cards, the draft's envelopeJSONString goes in the ex position after the three owner
    // fields, matching the direct card path.
    private fun sendGroup(groupId: String, request: ConversationMessageRequest, callback: (Result<Message>) -> Unit) {
        when (request) {
            is ConversationMessageRequest.Text -> groupTextSender(groupId, request.text, callback)
            is ConversationMessageRequest.Image -> groupImageSender(groupId, request.imagePath, callback)
            is ConversationMessageRequest.Video -> groupVideoSender(
                groupId,
                request.videoPath,
                request.videoType,
                request.durationSeconds,
                request.snapshotPath,
                callback,
            )
            is ConversationMessageRequest.Card -> groupCardSender(
                groupId,
                request.draft.ownerUserID,
                request.draft.ownerNickname,
                request.draft.ownerFaceURL.orEmpty(),
                request.draft.envelopeJSONString,
                callback,
            )
        }
    }
}
