/*
 * Defines the four kinds of message content a conversation send can carry. The set is sealed, so
 * the send facade's when branches must cover every kind.
 */
package com.belleria.feature.msg.share

import com.belleria.feature.msg.IMCardMessageDraft

internal sealed interface ConversationMessageRequest {
    data class Text(val text: String) : ConversationMessageRequest

    data class Image(val imagePath: String) : ConversationMessageRequest

    data class Video(
        val videoPath: String,
        val videoType: String,
        val durationSeconds: Int,
        val snapshotPath: String,
    ) : ConversationMessageRequest

    data class Card(val draft: IMCardMessageDraft) : ConversationMessageRequest
}
