/*
 * Remembers the fingerprint of the last handled clipboard text so the same text is not handled
 * twice. The fingerprint is kept in a volatile field and also written to app storage on an IO
 * coroutine. isHandled checks the in-memory value first and only reads storage on a miss.
 * markHandled updates memory at once and persists later, so a check made right after marking is
 * answered from memory even before the write finishes.
 */
package com.belleria.app.share.clipboard

import com.belleria.app.AppGraph
import com.belleria.core.common.store.AppStorageKeys
import com.belleria.core.network.share.ClipboardShareLinkFingerprint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 剪贴板分享链接已处理去重：剪贴板内容指纹未变化时不重复处理；变化后可再次处理。
 * 最近处理的指纹缓存在内存中，并异步持久化到应用存储。
 *
 * [pending] 保存从剪贴板解析出的待处理链接。
 */
object ClipboardShareLinkStore {

    @Volatile
    private var cachedLastHandledFingerprint: String? = null

    @Volatile
    var pending: PendingInboundClipboardLink? = null

    private val persistScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun isHandled(clipboardText: String): Boolean {
        // Text that yields no fingerprint is never reported as handled.
        val fp = ClipboardShareLinkFingerprint.compute(clipboardText) ?: return false
        if (cachedLastHandledFingerprint == fp) return true
        // On a miss, the stored value replaces the cache, so a fingerprint saved by an earlier
        // process is still found; the cache becomes null if nothing is stored.
        cachedLastHandledFingerprint =
            AppGraph.appStorage.getString(AppStorageKeys.CLIPBOARD_SHARE_LAST_HANDLED_FINGERPRINT)
        return cachedLastHandledFingerprint == fp
    }

    fun markHandled(clipboardText: String) {
        val fp = ClipboardShareLinkFingerprint.compute(clipboardText) ?: return
        cachedLastHandledFingerprint = fp
        // The write is not awaited, and SupervisorJob keeps one failed write from cancelling later
        // ones.
        persistScope.launch {
            AppGraph.appStorage.setString(
                AppStorageKeys.CLIPBOARD_SHARE_LAST_HANDLED_FINGERPRINT,
                fp,
            )
        }
    }

    fun clearForTests() {
        cachedLastHandledFingerprint = null
        pending = null
        persistScope.launch {
            AppGraph.appStorage.remove(AppStorageKeys.CLIPBOARD_SHARE_LAST_HANDLED_FINGERPRINT)
        }
    }
}
