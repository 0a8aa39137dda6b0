/*
 * Sends a picked media item to the chat, branching on the content resolver's MIME type. Images are
 * sent by the path of the file copyPickedMediaToCache returns. Videos are copied the same way,
 * then wrapped by buildVideoSendPayload before sendVideoMessage. A null result at any step shows a
 * short prompt and returns without sending, and other types only get a prompt.
 */
package com.belleria.feature.msg.ui

import android.content.Context
import android.net.Uri
import com.belleria.core.ui.components.NcWeakPrompt
import com.belleria.feature.msg.ChatRoomViewModel

internal suspend fun sendPickedMedia(
    context: Context,
    uri: Uri,
    viewModel: ChatRoomViewModel,
) {
    // A null type becomes empty, so it reaches the unsupported branch.
    val mimeType = context.contentResolver.getType(uri).orEmpty()
    when {
        mimeType.lowercase().startsWith("video/") -> {
            val videoFile = copyPickedMediaToCache(context, uri, filePrefix = "msg-chat-video-")
                ?: run {
                    NcWeakPrompt.show("视频读取失败")
                    return
                }
            val sendPayload = buildVideoSendPayload(
                context = context,
                videoPath = videoFile.absolutePath,
                snapshotFilePrefix = "msg-chat-video-snapshot-",
            )
                ?: run {
                    NcWeakPrompt.show("视频解析失败")
                    return
                }
            viewModel.sendVideoMessage(sendPayload)
        }

        mimeType.lowercase().startsWith("image/") -> {
            val imageFile = copyPickedMediaToCache(context, uri, filePrefix = "msg-chat-image-")
                ?: run {
                    NcWeakPrompt.show("图片读取失败")
                    return
                }
            viewModel.sendImageMessage(imageFile.absolutePath)
        }

        else -> {
            NcWeakPrompt.show("当前仅支持图片或视频")
        }
    }
}
