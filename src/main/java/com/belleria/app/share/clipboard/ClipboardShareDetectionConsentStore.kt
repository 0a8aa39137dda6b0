/*
 * Records the user's clipboard detection choice as "accepted" or "declined" under one storage key,
 * with an in-memory cache in front of it. Reads load the stored value once and then reuse it.
 * Writes update the cache immediately and persist on the IO dispatcher without waiting, so the
 * next status read already sees the new choice.
 */
package com.belleria.app.share.clipboard

import com.belleria.app.AppGraph
import com.belleria.core.common.integration.MapManager
import com.belleria.core.common.store.AppStorageKeys
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 本地持久化用户对剪贴板分享链接识别的专项授权。
 */
object ClipboardShareDetectionConsentStore {

    private const val ACCEPTED = "accepted"
    private const val DECLINED = "declined"

    /**
     * Volatile so that a choice set by accept or decline on one thread is visible to status reads
     * on other threads.
     */
    @Volatile
    private var cachedStatus: String? = null

    /**
     * SupervisorJob keeps one failed write from cancelling the scope for later writes.
     */
    private val persistScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun isAccepted(): Boolean = status() == ACCEPTED

    fun isDeclined(): Boolean = status() == DECLINED

    /** 已接受隐私协议，且尚未做过识别授权决策。 */
    fun shouldPrompt(): Boolean {
        if (!MapManager.hasPrivacyConsent()) {
            return false
        }
        // Null means no decision has been made yet, so a user who declined is not prompted again.
        return status() == null
    }

    fun accept() {
        cachedStatus = ACCEPTED
        persistScope.launch {
            runCatching {
                AppGraph.appStorage.setString(
                    AppStorageKeys.CLIPBOARD_SHARE_DETECTION_CONSENT,
                    ACCEPTED,
                )
            }
        }
    }

    fun decline() {
        cachedStatus = DECLINED
        persistScope.launch {
            runCatching {
                AppGraph.appStorage.setString(
                    AppStorageKeys.CLIPBOARD_SHARE_DETECTION_CONSENT,
                    DECLINED,
                )
            }
        }
    }

    /** 测试用：清除已存授权状态。 */
    fun clearForTests() {
        cachedStatus = null
        persistScope.launch {
            runCatching {
                AppGraph.appStorage.remove(AppStorageKeys.CLIPBOARD_SHARE_DETECTION_CONSENT)
            }
        }
    }

    private fun status(): String? {
        // A null result from storage is cached as null, so a missing key or a failed read is
        // retried on each call and treated as undecided.
        cachedStatus?.let { return it }
        val stored = runCatching {
            AppGraph.appStorage.getString(AppStorageKeys.CLIPBOARD_SHARE_DETECTION_CONSENT)
        }.getOrNull()
        cachedStatus = stored
        return stored
    }
}
