/*
 * Compose dialogs and cards for attaching work resources to an assistant conversation and for
 * showing message attachments. The picker dialog walks a directory tree page by page through the
 * supplied browse function. It keeps the current handle and cursor as state, and any change to
 * them relaunches loading; picks leave through onSelect. Message attachments get their payload
 * from read, with images loading at once and other files on tap, then pass it to onPreview. The
 * preview either shows an image through a temporary cache file or shows text or a size summary,
 * with an option to save a copy. Every try block rethrows coroutine cancellation, so only real
 * failures become error messages.
 */
package com.belleria.app.ui.assistantshell

import android.net.Uri
import android.text.format.Formatter
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.belleria.core.ui.components.NcMediaPreview
import com.belleria.core.ui.components.NcMediaPreviewItem
import com.belleria.core.ui.components.rememberNcDocumentSaver
import com.belleria.feature.sidecar.domain.SidecarAttachmentMetadata
import com.belleria.feature.sidecar.domain.SidecarAttachmentPayload
import com.belleria.feature.sidecar.domain.SidecarInputResource
import com.belleria.feature.sidecar.domain.SidecarInputResourceLevel
import com.belleria.feature.sidecar.domain.SidecarSupportedFileType
import com.belleria.feature.sidecar.domain.accepts
import java.io.File
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows one directory level at a time from browse(handle, cursor), where an empty handle is the
 * starting level and an empty cursor asks for the first page. Tapping a directory opens it in
 * place, a compatible file goes to onSelect, and the current directory itself can also be added.
 */
@Composable
fun AssistantWorkInputResourcePicker(
    scopeKey: String,
    formats: List<SidecarSupportedFileType>,
    browse: suspend (String, String) -> SidecarInputResourceLevel,
    onDismiss: () -> Unit,
    onSelect: (SidecarInputResource) -> Unit,
) {
    // Handle, cursor and the loaded level reset when scopeKey changes, so a new scope starts again
    // from the empty handle; retry, busy and errorMessage carry over across scopes.
    var handle by remember(scopeKey) { mutableStateOf("") }
    var cursor by remember(scopeKey) { mutableStateOf("") }
    var retry by remember { mutableIntStateOf(0) }
    var level by remember(scopeKey) { mutableStateOf<SidecarInputResourceLevel?>(null) }
    var busy by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // A change to any of these keys cancels the running browse and starts a new one; retry exists
    // only to force a restart when handle and cursor would stay the same.
    LaunchedEffect(scopeKey, handle, cursor, retry) {
        busy = true
        errorMessage = null
        try {
            // If a load-more page fails, level is left as it was, so earlier entries stay visible
            // beside the error.
            val page = browse(handle, cursor)
            // 带游标的请求是翻页，追加到已加载的条目之后。
            level = if (cursor.isEmpty()) page
            else page.copy(entries = level?.entries.orEmpty() + page.entries)
        } catch (cause: CancellationException) {
            // Cancellation caused by a key change is rethrown so it is never reported as a browse
            // failure.
            throw cause
        } catch (error: Exception) {
            errorMessage = error.message ?: "资源浏览失败"
        } finally {
            // A cancelled run skips this step, so it cannot clear the busy flag that the replacing
            // run has already set to true.
            if (isActive) busy = false
        }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("关闭") } },
        title = { Text("附加资源") },
        text = {
            Column(
                modifier = Modifier
                    .heightIn(max = 440.dp)
                    .verticalScroll(rememberScrollState()),
            ) {
                if (busy) CircularProgressIndicator()
                errorMessage?.let {
                    Text(it)
                    // Resetting to the starting level alone would not restart the effect when
                    // handle and cursor are already empty, as after a failed first load, so retry
                    // is bumped as well.
                    TextButton(
                        onClick = {
                            handle = ""
                            cursor = ""
                            level = null
                            retry += 1
                        },
                    ) { Text("重试") }
                }
                level?.let { current ->
                    Text(current.directory?.name ?: "工作目录")
                    // An empty parentHandle marks the top level, where no back button is shown.
                    if (current.parentHandle.isNotEmpty()) {
                        TextButton(
                            onClick = {
                                handle = current.parentHandle
                                cursor = ""
                            },
                            enabled = !busy,
                        ) { Text("返回上级目录") }
                    }
                    // Adding the directory is blocked while an error is shown, and so are the
                    // entry taps below.
                    current.directory?.let { directory ->
                        TextButton(
                            onClick = { onSelect(directory) },
                            enabled = !busy && errorMessage == null,
                        ) { Text("添加当前目录") }
                    }
                    current.entries.forEach { entry ->
                        val compatible = entry.directory || formats.any {
                            it.accepts(entry.name, entry.mediaType)
                        }
                        TextButton(
                            onClick = {
                                if (entry.directory) {
                                    // Clearing the cursor makes the next load replace the list
                                    // instead of appending to the previous directory's entries.
                                    handle = entry.handle
                                    cursor = ""
                                } else {
                                    onSelect(entry)
                                }
                            },
                            enabled = !busy && errorMessage == null && compatible,
                        ) { Text(entry.name) }
                    }
                    if (current.nextCursor.isNotEmpty()) {
                        // The new cursor makes the effect append the next page; the button
                        // disappears once a page comes back with an empty nextCursor.
                        TextButton(
                            onClick = { cursor = current.nextCursor },
                            enabled = !busy,
                        ) { Text("加载更多") }
                    }
                }
            }
        },
    )
}

/**
 * Images go to a separate media preview. Other payloads open a dialog that shows decoded text or a
 * size summary and offers to save a copy.
 */
@Composable
fun AssistantWorkAttachmentPreview(
    payload: SidecarAttachmentPayload,
    onDismiss: () -> Unit,
) {
    if (payload.mediaType.startsWith("image/")) {
        AssistantWorkImagePreview(payload, onDismiss)
        return
    }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // message resets for each payload and later shows the save outcome under the content.
    var message by remember(payload) { mutableStateOf<String?>(null) }
    // A blank media type falls back to application/octet-stream for the saved document. The
    // callback ignores a null uri and otherwise writes the bytes on the IO dispatcher.
    val save = rememberNcDocumentSaver(
        payload.mediaType.ifBlank { "application/octet-stream" },
    ) { uri ->
        uri?.let {
            scope.launch {
                message = try {
                    withContext(Dispatchers.IO) {
                        // A null output stream raises an error, which the catch below turns into
                        // its message text instead of failing silently.
                        context.contentResolver.openOutputStream(it)?.use { output -> output.write(payload.data) }
                            ?: error("无法写入所选位置")
                    }
                    "已保存副本"
                } catch (cause: CancellationException) {
                    throw cause
                } catch (cause: Exception) {
                    cause.message ?: "保存失败"
                }
            }
        }
    }
    // The suggested file name keeps only the last path segment, split on both slash kinds, so
    // "docs/sub\\a.txt" becomes "a.txt".
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    save(payload.name.substringAfterLast('/').substringAfterLast('\\'))
                },
            ) { Text("保存副本") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("关闭") } },
        title = { Text(payload.name) },
        text = {
            Column(
                modifier = Modifier
                    .heightIn(max = 440.dp)
                    .verticalScroll(rememberScrollState()),
            ) {
                when {
                    payload.mediaType.startsWith("image/") -> AsyncImage(
                        model = payload.data,
                        contentDescription = payload.name,
                    )
                    payload.mediaType.startsWith("text/") ||
                        payload.mediaType in setOf(
                            "application/json",
                            "application/xml",
                        ) -> Text(payload.data.decodeToString().take(100_000))
                    else -> Text(
                        "${payload.mediaType} · ${payload.data.size} 字节\n保存后可在其他应用中打开。",
                    )
                }
                message?.let { Text(it) }
            }
        },
    )
}

/**
 * 把图片写入缓存目录的临时文件后交给 NcMediaPreview 显示；
 * 写入失败或离开组合时删除该文件。
 */
@Composable
private fun AssistantWorkImagePreview(
    payload: SidecarAttachmentPayload,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    // Each payload gets a new file with a random UUID in its name, so previews open at the same
    // time do not overwrite each other.
    val file = remember(payload) { File(context.cacheDir, "sidecar-preview-${UUID.randomUUID()}") }
    var ready by remember(payload) { mutableStateOf(false) }
    var failed by remember(payload) { mutableStateOf(false) }
    // If writing throws, or the effect is cancelled first, the finally block removes the partial
    // file because ready is still false.
    LaunchedEffect(payload) {
        try {
            withContext(Dispatchers.IO) { file.writeBytes(payload.data) }
            ready = true
        } catch (cause: CancellationException) {
            throw cause
        } catch (_: Exception) {
            failed = true
        } finally {
            if (!ready) file.delete()
        }
    }
    // This also deletes the old file when a new payload brings a new file, because the effect key
    // changes.
    DisposableEffect(file) { onDispose { file.delete() } }
    // Until the write finishes the dialog shows a spinner, or the failure text once failed is set.
    if (ready) {
        NcMediaPreview(NcMediaPreviewItem(Uri.fromFile(file), payload.name, payload.mediaType), onDismiss)
    } else {
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = { TextButton(onClick = onDismiss) { Text("关闭") } },
            text = { if (failed) Text("图片无法打开，请返回重试") else CircularProgressIndicator() },
        )
    }
}

/** 图片附件自动读取并显示缩略图；其他附件在点击后读取并预览。 */
@Composable
fun AssistantWorkMessageAttachment(
    attachment: SidecarAttachmentMetadata,
    cacheKey: String,
    cached: () -> SidecarAttachmentPayload?,
    read: suspend (Boolean) -> SidecarAttachmentPayload,
    onPreview: (SidecarAttachmentPayload) -> Unit,
) {
    // The payload is seeded from cached() once per cacheKey, so an attachment that was already
    // read renders without calling read.
    var payload by remember(cacheKey) { mutableStateOf(cached()) }
    var busy by remember { mutableStateOf(false) }
    var failed by remember { mutableStateOf(false) }
    var retry by remember { mutableIntStateOf(0) }
    // load always calls the newest read passed in, even from a click coroutine launched during an
    // earlier composition.
    val currentRead by rememberUpdatedState(read)
    val scope = rememberCoroutineScope()
    // Directories never count as images, whatever their media type; this prefix test ignores case.
    val image = !attachment.directory &&
        attachment.mediaType.startsWith("image/", ignoreCase = true)
    val load: suspend () -> SidecarAttachmentPayload? = load@{
        // An existing payload is returned without reading, so callers must clear payload to force
        // a fresh read.
        payload?.let { return@load it }
        busy = true
        failed = false
        try {
            // read receives true after any retry: after the first image retry, retry is 1 and
            // read(true) is called.
            val loaded = currentRead(retry > 0)
            // For an image attachment the result must also have an image type; otherwise check
            // throws and the card shows the failure state.
            check(!image || loaded.mediaType.startsWith("image/")) { "图片类型不匹配" }
            payload = loaded
            loaded
        } catch (cause: CancellationException) {
            throw cause
        } catch (_: Exception) {
            failed = true
            null
        } finally {
            busy = false
        }
    }
    // Only images load as soon as they are composed; a retry bump or a new cacheKey starts another
    // load.
    LaunchedEffect(image, retry, cacheKey) { if (image) load() }
    if (image) {
        Card(
            modifier = Modifier
                .padding(top = 6.dp)
                .widthIn(max = 240.dp)
                .clickable(enabled = !busy) {
                    // Clearing payload is needed because load would otherwise hand back the old
                    // bytes, for example after the decoder's onError marked a payload that is
                    // present as failed.
                    if (failed) {
                        payload = null
                        retry += 1
                    } else payload?.let(onPreview)
                },
            shape = RoundedCornerShape(14.dp),
        ) {
            val loaded = payload
            if (loaded != null && !failed) {
                val context = LocalContext.current
                // memoryCacheKey lets Coil reuse the decoded image stored under cacheKey instead
                // of decoding the bytes again.
                val request = remember(cacheKey, loaded) {
                    ImageRequest.Builder(context)
                        .data(loaded.data)
                        .memoryCacheKey(cacheKey)
                        .build()
                }
                // A decode failure switches the card to the tap-to-retry placeholder.
                AsyncImage(
                    model = request,
                    contentDescription = attachment.name,
                    modifier = Modifier
                        .width(220.dp)
                        .heightIn(min = 100.dp, max = 280.dp),
                    contentScale = ContentScale.Fit,
                    onError = { failed = true },
                )
            } else {
                Box(
                    modifier = Modifier.size(width = 220.dp, height = 160.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    if (failed) Text("图片加载失败，点击重试") else CircularProgressIndicator()
                }
            }
        }
        return
    }
    // Non-image cards read only on tap, and never while busy or for directories; a later tap
    // reuses the payload already held. retry stays 0 on this path, so every read here is called
    // with false.
    Card(
        modifier = Modifier
            .padding(top = 6.dp)
            .width(260.dp)
            .clickable(enabled = !busy && !attachment.directory) {
                scope.launch { load()?.let(onPreview) }
            },
        shape = RoundedCornerShape(14.dp),
    ) {
        val context = LocalContext.current
        val loaded = payload
        Row(
            modifier = Modifier.padding(14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Outlined.Description,
                contentDescription = null,
                modifier = Modifier.size(32.dp),
            )
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = attachment.name,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                // Status order: the directory label first, then reading or failure, then the size
                // of the loaded bytes, which wins over byteSize from the metadata, and only then
                // the unknown-size text.
                val status = when {
                    attachment.directory -> "目录"
                    busy -> "正在读取…"
                    failed -> "读取失败，点击重试"
                    loaded != null -> Formatter.formatShortFileSize(
                        context,
                        loaded.data.size.toLong(),
                    )
                    attachment.byteSize != null -> Formatter.formatShortFileSize(
                        context,
                        attachment.byteSize!!,
                    )
                    else -> "大小未知"
                }
                Text(status, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
