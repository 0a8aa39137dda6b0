/*
 * Holds what a capture produced: a saved photo's file path or a recorded video's send payload.
 */
package com.belleria.feature.msg.ui

internal sealed interface ChatCameraPendingPreview {
    data class Photo(val filePath: String) : ChatCameraPendingPreview

    data class Video(val payload: ChatVideoSendPayload) : ChatCameraPendingPreview
}
