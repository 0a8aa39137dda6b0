package com.belleria.app.ui.signalpublish

import android.content.Context
import android.graphics.Bitmap
import android.location.Location
import android.net.Uri
import android.os.Build
import android.util.Size
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belleria.app.data.model.MediaItemSnapshot
import com.belleria.app.data.remote.AsrWebSocketClient
import com.belleria.core.common.integration.MapManager
import java.io.File
import java.util.UUID
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow

class SignalPublishViewModel(
    private val asrWebSocketClient: AsrWebSocketClient,
    private val editSignalId: String?,
    private val draftLocalStore: SignalPublishDraftLocalStore,
) : ViewModel() {

    private val _uiState = MutableStateFlow(SignalPublishUiState())
    private var activeDraftIdIfAny: String? = null
    private var draftCreatedAt: Long? = null
    private var lastPersistedNormalizedJson: String? = null
    private var pendingCloseAction: (() -> Unit)? = null

    @Volatile
    private var shouldAutoSelectNearestPoi: Boolean = false

    /**
     * Snapshots with a blank path or a missing or empty file are dropped. The third value counts
     * them, e.g. 5 snapshots with 2 missing files give 3 items and 2 dropped.
     */
    private fun restoreMediaItemsFromSnapshots(snapshots: List<MediaItemSnapshot>): RestoredMediaItems {
        if (snapshots.isEmpty()) return RestoredMediaItems(emptyList(), emptyList(), 0)
        val out = ArrayList<PublishMediaItem>(snapshots.size)
        val pending = ArrayList<PublishMediaItem>()
        for (m in snapshots) {
            if (m.localPath.isBlank()) continue
            val f = File(m.localPath)
            if (!f.isFile || f.length() <= 0L) continue
            // An unparseable id gets a fresh random UUID, and an unknown status falls back to
            // Pending.
            val uuid = runCatching { UUID.fromString(m.id) }.getOrElse { UUID.randomUUID() }
            val status = runCatching { PublishMediaItem.Status.valueOf(m.status) }
                .getOrElse { PublishMediaItem.Status.Pending }
            val it = PublishMediaItem(
                id = uuid,
                localPath = m.localPath,
                localDataBytes = if (m.localDataBytes > 0L) m.localDataBytes else f.length(),
                remoteUrl = m.remoteUrl,
                ossKey = m.ossKey,
                status = status,
                progress = m.progress.coerceIn(0f, 1f),
                error = m.error,
                lastUpdatedAt = if (m.lastUpdatedAt > 0L) m.lastUpdatedAt else System.currentTimeMillis(),
            )
            out.add(it)
            // Unfinished items (Failed, Pending, Uploading) are also returned in the second list.
            if (it.status == PublishMediaItem.Status.Failed || it.status == PublishMediaItem.Status.Pending || it.status == PublishMediaItem.Status.Uploading) {
                pending.add(it)
            }
        }
        return RestoredMediaItems(out, pending, snapshots.size - out.size)
    }

    fun requestClose(onClose: () -> Unit) {
        onClose()
        releasePublishResources()
    }

    fun dismissDraftExitDialog() {
        pendingCloseAction = null
        _uiState.value = _uiState.value.copy(showDraftExitDialog = false)
    }

    fun confirmSaveDraftAndExit() {
        viewModelScope.launch {
            val s = _uiState.value
            if (hasDraftableContent(s)) {
                // Persist before cancelPublish, because it clears the draft session state,
                // including the active draft id the save may rely on.
                persistDraftInternal(s)
            }
            val pending = pendingCloseAction
            // Cleared before invoking, so the captured close action runs at most once.
            pendingCloseAction = null
            _uiState.value = _uiState.value.copy(showDraftExitDialog = false)
            pending?.invoke()
            cancelPublish()
        }
    }

    fun confirmDiscardAndExit() {
        val pending = pendingCloseAction
        pendingCloseAction = null
        _uiState.value = _uiState.value.copy(showDraftExitDialog = false)
        pending?.invoke()
        cancelPublish()
    }

    /**
     * 拦截系统返回键，根据当前 phase 回到上一个状态或关闭页面。
     */
    fun handleSystemBack(onClose: () -> Unit) {
        when (_uiState.value.phase) {
            PublishPhase.Success -> onClose()
            PublishPhase.Camera -> requestClose(onClose)
            PublishPhase.Voice -> backFromVoice()
            PublishPhase.PhotoConfirm -> retakePhoto()
            PublishPhase.AiRecognizing -> {
                /* 处理中：忽略返回 */
            }
            PublishPhase.Preview -> {
                // In edit mode, back from preview closes the page instead of stepping back.
                if (editSignalId != null && editSignalId.isNotBlank()) requestClose(onClose) else backFromPreview()
            }
        }
    }

    private fun clearDraftSessionState() {
        activeDraftIdIfAny = null
        draftCreatedAt = null
        lastPersistedNormalizedJson = null
        pendingCloseAction = null
    }

    /** 发布成功后清除草稿会话与本地草稿（编辑模式除外） */
    private fun onPublishSuccessClearDraft() {
        if (editSignalId != null && editSignalId.isNotBlank()) return
        // Read the id before clearDraftSessionState nulls it.
        val id = activeDraftIdIfAny
        clearDraftSessionState()
        if (id != null) {
            viewModelScope.launch {
                draftLocalStore.delete(id)
                withContext(Dispatchers.IO) { clearRemoteDraft(id) }
            }
        }
    }

    fun cancelPublish() {
        releasePublishResources()
        // Edit mode keeps its loaded state; otherwise the state resets to defaults.
        if (!_uiState.value.isEditMode && (editSignalId == null || editSignalId.isBlank())) {
            _uiState.value = SignalPublishUiState()
        }
    }

    private fun releasePublishResources() {
        abortAsrSession()
        stopVideoRecording()
        cancelVideoCoverExtractJob()
        shouldAutoSelectNearestPoi = false
        clearDraftSessionState()
    }

    fun clearError() {
        _uiState.value = _uiState.value.copy(error = null)
    }

    override fun onCleared() {
        super.onCleared()
        abortAsrSession()
        cancelVideoCoverExtractJob()
        asrWebSocketClient.disconnect()
    }

    private fun isFallbackLocation(lat: Double, lng: Double): Boolean {
        // Matches one fixed coordinate pair within 1e-6 degrees on both axes.
        return abs(lat - 30.6595) < 1e-6 && abs(lng - 104.0657) < 1e-6
    }

    /**
     * Best-effort current location.
     *
     * Tries, in order:
     * 1. the cached fast location,
     * 2. the trusted current location,
     * 3. a fresh fix, bounded by a 10 s timeout.
     *
     * Returns null only if every source produces no coordinate.
     */
    private suspend fun resolveCurrentLocation(): Location? {
        // The first source with a coordinate wins, and later sources are not queried.
        MapManager.getDiscoverFastLocationOrNull()?.coordinate?.let { cached ->
            return Location("MapManagerCached").apply {
                latitude = cached.latitude
                longitude = cached.longitude
            }
        }
        MapManager.getTrustedCurrentLocationOrNull()?.let { trusted ->
            return Location("MapManagerTrusted").apply {
                latitude = trusted.latitude
                longitude = trusted.longitude
            }
        }
        // A fresh fix that takes longer than 10 s yields null.
        val fresh = withTimeoutOrNull(10_000L) { resolveFreshCurrentLocation() } ?: return null
        return Location("MapManagerFresh").apply {
            latitude = fresh.latitude
            longitude = fresh.longitude
        }
    }

    private fun tryLoadVideoThumbnailQ(context: Context, videoUri: Uri): Bitmap? {
        // loadThumbnail needs API 29. Older devices and any thrown failure both give null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return null
        return runCatching {
            context.contentResolver.loadThumbnail(videoUri, Size(720, 720), null)
        }.getOrNull()
    }

    /**
     * Caps the longest side at 1280 and keeps the aspect ratio, e.g. 4000x3000 gives scale 0.32
     * and 1280x960. The input is recycled when a new bitmap is made, so callers must use only the
     * returned one.
     */
    private fun downscaleCoverBitmap(bitmap: Bitmap): Bitmap {
        val maxDim = 1280
        val largest = maxOf(bitmap.width, bitmap.height)
        if (largest <= maxDim) return bitmap
        val scale = maxDim.toFloat() / largest
        // The floor of 1 stops extreme shapes collapsing to zero, e.g. 4000x2 would scale the
        // height to 0.64 and truncate to 0.
        val w = maxOf(1, (bitmap.width * scale).toInt())
        val h = maxOf(1, (bitmap.height * scale).toInt())
        val scaled = Bitmap.createScaledBitmap(bitmap, w, h, true)
        if (scaled != bitmap) bitmap.recycle()
        return scaled
    }
}
