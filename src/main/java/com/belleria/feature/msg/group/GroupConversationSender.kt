/*
 * Bundles the group send operations as replaceable function values, each defaulting to the
 * matching OpenIMHolder call with its arguments passed through unchanged. None returns a result
 * directly: each reports success or failure through its done callback as a Result<Message>, so
 * callers must handle both cases there. Because it is a data class, any one operation can be
 * swapped by constructor argument or copy while the rest keep their defaults.
 */
package com.belleria.feature.msg.group

import com.belleria.core.im.openim.OpenIMHolder
import io.openim.android.sdk.models.Message

/**
 * Holds no state of its own, so which thread runs done, and whether anything is retried, is
 * decided by OpenIMHolder and not by this class.
 */
data class GroupConversationSender(
    val sendText: (groupId: String, text: String, done: (Result<Message>) -> Unit) -> Unit = { groupId, text, done ->
        OpenIMHolder.sendGroupTextMessage(groupId, text, done)
    },
    val sendTextWithMentions: (
        groupId: String,
        text: String,
        atAll: Boolean,
        mentions: List<Pair<String, String>>,
        done: (Result<Message>) -> Unit,
    ) -> Unit = { groupId, text, atAll, mentions, done ->
        OpenIMHolder.sendGroupTextMessageWithMentions(
            groupId,
            text,
            atAll,
            mentions,
            done,
        )
    },
    val sendImage: (groupId: String, imagePath: String, done: (Result<Message>) -> Unit) -> Unit = { groupId, imagePath, done ->
        OpenIMHolder.sendGroupImageMessage(groupId, imagePath, done)
    },
    val sendVideo: (
        groupId: String,
        videoPath: String,
        mimeType: String,
        durationSeconds: Int,
        snapshotPath: String,
        done: (Result<Message>) -> Unit,
    ) -> Unit = { groupId, videoPath, mimeType, durationSeconds, snapshotPath, done ->
        OpenIMHolder.sendGroupVideoMessage(
            groupId,
            videoPath,
            mimeType,
            durationSeconds,
            snapshotPath,
            done,
        )
    },
    val sendVoice: (groupId: String, audioPath: String, durationSeconds: Int, done: (Result<Message>) -> Unit) -> Unit = { groupId, audioPath, durationSeconds, done ->
        OpenIMHolder.sendGroupVoiceMessage(groupId, audioPath, durationSeconds, done)
    },
    val sendCard: (
        groupId: String,
        userID: String,
        nickname: String,
        faceURL: String,
        ex: String,
        done: (Result<Message>) -> Unit,
    ) -> Unit = { groupId, userID, nickname, faceURL, ex, done ->
        OpenIMHolder.sendGroupCardMessage(groupId, userID, nickname, faceURL, ex, done)
    },
)
