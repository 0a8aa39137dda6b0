/*
 * Routes a picked content Uri by its MIME type. Videos are cached and turned into a payload.
 * Images are cached and sent by path. Anything else is rejected. Each failure shows a short prompt
 * and returns before anything is sent.
 */
package com.belleria.feature.msg.ui

import android.content.Context
import android.net.Uri
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.msg.ChatRoomViewModel

// Copies the picked media into the cache and sends it as a video or image message, based on its MIME type.
internal suspend fun pickCircleChatMedia(context: Context, uri: Uri, viewModel: ChatRoomViewModel) {
    // A null type from the resolver becomes an empty string and falls to the else branch.
    // Lowercasing makes the prefix checks case-insensitive.
    val mimeType = context.contentResolver.getType(uri).orEmpty().lowercase()
    when {
        mimeType.startsWith("video/") -> {
            val videoFile = copyPickedMediaToCache(context, uri, "circle-chat-video-")
            if (videoFile == null) {
                NcWeakPrompt.show("视频读取失败")
                return
            }
            // The payload is built from the cached copy's absolute path, so it runs only after the
            // copy succeeded.
            val payload = buildVideoSendPayload(
                context = context,
                videoPath = videoFile.absolutePath,
                snapshotFilePrefix = "circle-chat-video-snapshot-"
            )
            // A null payload stops the send, even though the cached video file already exists.
            if (payload == null) {
                NcWeakPrompt.show("视频解析失败")
                return
            }
            viewModel.sendVideoMessage(payload)
        }

        mimeType.startsWith("image/") -> {
            val imageFile = copyPickedMediaToCache(context, uri, "circle-chat-image-")
            if (imageFile == null) {
                NcWeakPrompt.show("图片读取失败")
                return
            }
            // Images skip the payload step; only the cached file's path goes to the view model.
            viewModel.sendImageMessage(imageFile.absolutePath)
        }

        else -> NcWeakPrompt.show("当前仅支持图片或视频")
    }
}
