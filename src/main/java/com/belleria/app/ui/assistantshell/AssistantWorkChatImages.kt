/*
 * Reads content URIs chosen for a chat message into in-memory byte arrays, and deletes camera
 * captures the app wrote itself. prepareAssistantWorkChatImages resolves each URI's MIME type,
 * rejects types outside the outbound image set, and streams the bytes with an 8 MB cap per image
 * and a 12 MB running total for the whole list. prepareAssistantWorkChatFiles matches each URI to
 * one of the allowed formats, checking the display-name extension first and the MIME type second.
 * It caps each file at 8 MB and tags the result as an image or a file. Every failure throws with a
 * Chinese message.
 */
package com.belleria.app.ui.assistantshell

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.belleria.feature.sidecar.domain.SIDECAR_SUPPORTED_OUTBOUND_IMAGE_MEDIA_TYPES
import com.belleria.feature.sidecar.domain.SidecarAttachmentKind
import com.belleria.feature.sidecar.domain.SidecarOutboundImage
import com.belleria.feature.sidecar.domain.SidecarSupportedFileType
import java.io.ByteArrayOutputStream

internal fun prepareAssistantWorkChatImages(
    context: Context,
    uriStrings: List<String>
): List<SidecarOutboundImage> {
    // Running sum across the whole list, so the 12 MB limit is cumulative. For example, two 7 MB
    // images each pass the per-image check, but the second brings the total to 14 MB and fails.
    var totalBytes = 0L
    return uriStrings.map { rawUri ->
        val uri = Uri.parse(rawUri)
        // Drops parameters after ';' and lowercases the rest, so "image/PNG; x=y" becomes
        // "image/png" before the membership check. A null type throws.
        val mediaType = context.contentResolver.getType(uri)
            ?.substringBefore(';')
            ?.lowercase()
            ?: error("无法识别所选图片类型")
        require(mediaType in SIDECAR_SUPPORTED_OUTBOUND_IMAGE_MEDIA_TYPES) {
            "仅支持 JPEG、PNG、WebP 或 GIF 图片"
        }
        val bytes = context.contentResolver.openInputStream(uri)?.use { input ->
            val output = ByteArrayOutputStream()
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                output.write(buffer, 0, read)
                // The check runs after writing, so the output can go past 8 MB by up to one buffer
                // before the throw. Exactly 8 MB still passes.
                if (output.size() > 8 * 1024 * 1024) {
                    throw IllegalArgumentException("单张图片不能超过 8 MB")
                }
            }
            output.toByteArray()
        } ?: error("无法读取所选图片")
        totalBytes += bytes.size
        require(totalBytes <= 12L * 1024 * 1024) {
            "本条消息的图片总大小不能超过 12 MB"
        }
        SidecarOutboundImage(data = bytes, mediaType = mediaType)
    }
}

/**
 * Removes the file only when the authority is this package's ".fileprovider" and the path contains
 * "sidecar_chat_". Any other URI is left untouched.
 */
internal fun deleteAssistantWorkChatOwnedImage(context: Context, rawUri: String) {
    val uri = Uri.parse(rawUri)
    // Only images this app wrote through its own FileProvider are removed.
    val ownedByCamera = uri.authority == "${context.packageName}.fileprovider" &&
        uri.path.orEmpty().contains("sidecar_chat_")
    // runCatching swallows any delete failure, so a file that is already gone never throws here.
    if (ownedByCamera) runCatching { context.contentResolver.delete(uri, null, null) }
}

/**
 * The display name falls back from the provider's DISPLAY_NAME column to the URI's last path
 * segment, then to a fixed placeholder.
 */
internal fun prepareAssistantWorkChatFiles(
    context: Context,
    uris: List<Uri>,
    formats: List<SidecarSupportedFileType>
): List<SidecarOutboundImage> = uris.map { uri ->
    val displayName = context.contentResolver.query(
        uri,
        arrayOf(OpenableColumns.DISPLAY_NAME),
        null,
        null,
        null
    )?.use { cursor ->
        if (cursor.moveToFirst()) cursor.getString(0) else null
    } ?: uri.lastPathSegment ?: "附件"
    val contentType = context.contentResolver.getType(uri).orEmpty()
        .substringBefore(';')
        .lowercase()
    // A format listing the name's extension wins over a MIME match, so a mislabelled content type
    // still resolves by file name.
    val format = formats.firstOrNull { format ->
        format.extensions.any { extension -> displayName.endsWith(extension, ignoreCase = true) }
    } ?: formats.firstOrNull { format -> format.mediaType.equals(contentType, ignoreCase = true) }
    ?: error("当前 Agent 不支持文件：$displayName")
    val bytes = context.contentResolver.openInputStream(uri)?.use { input ->
        val output = ByteArrayOutputStream()
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            // Unlike the image path, this check runs before writing, so the output never exceeds 8
            // MB. A read that would cross the limit throws.
            require(output.size() + read <= 8 * 1024 * 1024) {
                "单个附件不能超过 8 MB"
            }
            output.write(buffer, 0, read)
        }
        output.toByteArray()
    } ?: error("无法读取附件：$displayName")
    SidecarOutboundImage(
        data = bytes,
        mediaType = format.mediaType,
        name = displayName,
        kind = if (format.mediaType in SIDECAR_SUPPORTED_OUTBOUND_IMAGE_MEDIA_TYPES) {
            SidecarAttachmentKind.IMAGE
        } else {
            SidecarAttachmentKind.FILE
        }
    )
}
