package com.belleria.app.ui.signalpublish

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.util.FileLog
import java.io.File
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.io.readBytes
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/** 未载入草稿或草稿沙盒时，备选图片暂存。 */
private const val SIGNAL_PUBLISH_DRAFTLESS_SANDBOX = "draftless"

class SignalPublishViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(SignalPublishUiState())

    private val uploadJobs = mutableMapOf<UUID, Job>()

    /** 图集备选文件写入沙盒的子目录：已加载草稿用草稿 id，否则用 [SIGNAL_PUBLISH_DRAFTLESS_SANDBOX]。 */
    private var activeDraftIdIfAny: String? = null

    private fun persistNewMediaItem(context: Context, data: ByteArray): PublishMediaItem? {
        return try {
            val folderId = activeDraftIdIfAny ?: SIGNAL_PUBLISH_DRAFTLESS_SANDBOX
            val dir = SignalPublishDraftMediaStorage.signalPublishSandboxDir(context, folderId)
            val itemId = UUID.randomUUID()
            val out = File(dir, "item_$itemId.jpg")
            out.outputStream().use { it.write(data) }
            // An empty or missing file after the write counts as failure, so no item is added.
            if (!out.isFile || out.length() <= 0L) {
                FileLog.e("SignalPublishVM", "persistNewMediaItem: write produced empty file path=${out.absolutePath}")
                return null
            }
            val uri = out.absolutePath
            val item = PublishMediaItem(
                localPath = uri,
                localDataBytes = data.size.toLong(),
                status = PublishMediaItem.Status.Pending,
                updatedAtMs = System.currentTimeMillis(),
            )
            _uiState.update {
                it.copy(mediaItems = it.mediaItems + item)
            }
            recomputeMediaUrlsDerivedField()
            item
        } catch (e: Exception) {
            FileLog.e("SignalPublishVM", "persistNewMediaItem failed: ${e.message}", e)
            null
        }
    }

    internal fun persistNewMediaItemFromUri(context: Context, uri: Uri): PublishMediaItem? {
        // An unopenable URI, a null stream or a read error all yield null.
        val data = runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
            ?: return null
        if (data.isEmpty()) return null
        return persistNewMediaItem(context, data)
    }

    internal fun scheduleUpload(item: PublishMediaItem) {
        // At most one upload job per item id. Scheduling an item that is already in flight does
        // nothing.
        if (uploadJobs.containsKey(item.id)) return

        updateMediaItem(item.id) {
            it.copy(
                status = PublishMediaItem.Status.Pending,
                errorMessage = null,
            )
        }

        val itemId = item.id
        val path = item.localPath
        // 优先用记录的字节数，否则取本地文件大小
        val totalBytes = item.localDataBytes?.takeIf { it > 0 }
            ?: File(path).takeIf { it.isFile }?.length()?.takeIf { it > 0 }
            ?: 0L

        val job = viewModelScope.launch {
            val result: Result<String> = runCatching {
                // On viewModelScope the launched body starts at once on the main thread. yield()
                // suspends it so the registration in uploadJobs below happens first. Otherwise an
                // early failure could run handleUploadResult before the job is stored, leaving a
                // stale entry that blocks rescheduling.
                yield()
                val file = File(path)
                if (!file.isFile || file.length() <= 0L) {
                    throw IllegalStateException("本地图片已失效")
                }
                val uri = Uri.fromFile(file)
                val url = withContext(Dispatchers.IO) {
                    uploadMediaFile(this@SignalPublishViewModel, uri, totalBytes, itemId)
                }?.fileUrl?.takeIf { it.isNotBlank() }
                    ?: throw IllegalStateException("上传失败，请稍后重试")
                url
            }
            handleUploadResult(itemId, result)
        }
        uploadJobs[itemId] = job
    }

    private fun handleUploadResult(itemId: UUID, result: Result<String>) {
        // The job is dropped from the map first, so the same item can be scheduled again once it
        // has finished.
        uploadJobs.remove(itemId)
        val failure = result.exceptionOrNull()
        val atCompletion: PublishMediaItem.Status = when {
            failure == null -> PublishMediaItem.Status.Completed
            // Cancelling the job surfaces through runCatching as a CancellationException. That
            // becomes Cancelled rather than Failed.
            failure is CancellationException -> PublishMediaItem.Status.Cancelled
            else -> PublishMediaItem.Status.Failed
        }
        val updated = applyItemUploadResult(
            list = _uiState.value.mediaItems,
            id = itemId,
            status = atCompletion,
            remoteUrl = result.getOrNull(),
            success = result.isSuccess,
            errMsg = failure?.let(::friendlyMediaUploadMessage),
            nowMs = System.currentTimeMillis(),
        )
        _uiState.update { it.copy(mediaItems = updated) }
        recomputeOverallProgress()
        recomputeMediaUrlsDerivedField()

        // all() is true for an empty list, so removing every item also clears the uploading flag.
        if (_uiState.value.mediaItems.all {
                it.status == PublishMediaItem.Status.Completed ||
                    it.status == PublishMediaItem.Status.Failed ||
                    it.status == PublishMediaItem.Status.Cancelled
            }
        ) {
            // 所有条目都已结束，清除上传中标记
            _uiState.update {
                it.copy(isUploadingMedia = false)
            }
        }
    }

    internal fun updateMediaItem(id: UUID, transform: (PublishMediaItem) -> PublishMediaItem) {
        _uiState.update { state ->
            state.copy(
                mediaItems = state.mediaItems.map { if (it.id == id) transform(it) else it },
            )
        }
    }

    internal fun recomputeOverallProgress() {
        val items = _uiState.value.mediaItems
        // Clamping to 1 avoids dividing by zero when the list is empty, which gives 0. Example:
        // Completed, Uploading at 0.5 and Failed make (1 + 0.5 + 0) / 3 = 0.5.
        val n = items.size.coerceAtLeast(1)
        val sum = items.sumOf {
            when (it.status) {
                PublishMediaItem.Status.Completed -> 1.0
                PublishMediaItem.Status.Uploading, PublishMediaItem.Status.Pending -> it.progress.coerceIn(0f, 1f).toDouble()
                else -> 0.0
            }
        }
        val p = (sum / n).toFloat()
        _uiState.update { it.copy(imageUploadProgress = p) }
    }

    private fun recomputeMediaUrlsDerivedField() {
        val s = _uiState.value
        val fromItems = s.mediaItems.asSequence()
            .filter { it.isReady }
            .mapNotNull { it.remoteUrl }
            .filter { !it.isBlank() }
            .toList()
        // With no ready image URLs, the current list is kept for a video, so the video URL is not
        // cleared.
        val merged = when {
            fromItems.isNotEmpty() -> fromItems
            s.previewMediaIsVideo || !s.uploadedVideoUrl.isNullOrBlank() ->
                s.mediaUrls.filter { it.isNotBlank() }
            else -> emptyList()
        }
        // The state is written only when the list actually changes.
        if (merged != s.mediaUrls) {
            _uiState.update { it.copy(mediaUrls = merged) }
        }
    }

}
