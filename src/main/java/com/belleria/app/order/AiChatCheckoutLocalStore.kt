/*
 * Stores, per signed-in user or guest, the order lookup key placed from an AI chat checkout
 * preview. Each one is a small JSON record in preferences, keyed by user id and the target's
 * checkout storage key. saveOrder writes the record, and get reads it back through decodeEntry.
 */
package com.belleria.app.order

import com.belleria.core.common.store.PreferencesStore
import com.belleria.core.common.store.SessionStore
import com.belleria.feature.aiChat.AiChatCheckoutPreviewTarget
import com.belleria.feature.aiChat.checkoutStorageKey
import org.json.JSONObject

/**
 * AI聊天结算结果本地映射存储。
 *
 * 按当前用户（未登录为 guest）和 checkout storage key 持久化已下单的订单引用。
 */
class AiChatCheckoutLocalStore(
    private val preferencesStore: PreferencesStore,
    private val sessionStore: SessionStore,
) {
    /** 获取已持久化的订单映射条目，不存在或订单键为空时返回 null。 */
    fun get(target: AiChatCheckoutPreviewTarget): PersistedAiChatCheckoutEntry? {
        val storageKey = target.checkoutStorageKey() ?: return null
        val key = recordPreferenceKey(storageKey)
        val raw = preferencesStore.getString(key) ?: return null
        // Unparseable JSON and records whose lookup key decodes blank both read as absent.
        return decodeEntry(raw, storageKey)?.takeIf { it.orderLookupKey.isNotBlank() }
    }

    /** 保存已下单的订单引用（仅保存订单号/LookupKey，不含支付状态）。 */
    suspend fun saveOrder(
        target: AiChatCheckoutPreviewTarget,
        orderLookupKey: String,
    ) {
        // Unlike get, a blank storage key is skipped here. A new record overwrites any earlier one
        // for the same user and key.
        val storageKey = target.checkoutStorageKey()?.takeIf { it.isNotBlank() } ?: return
        val entry = JSONObject()
            .put("storageKey", storageKey)
            .put("orderLookupKey", orderLookupKey)
            .put("updatedAt", System.currentTimeMillis())
            .toString()
        preferencesStore.putString(
            recordPreferenceKey(storageKey),
            entry,
        )
    }

    private fun decodeEntry(raw: String, fallbackStorageKey: String): PersistedAiChatCheckoutEntry? =
        runCatching {
            val json = JSONObject(raw)
            // A blank orderLookupKey falls back to an orderNo field, and a blank storageKey to the
            // key used for lookup. A missing updatedAt becomes 0.
            PersistedAiChatCheckoutEntry(
                storageKey = json.optString("storageKey").ifBlank { fallbackStorageKey },
                orderLookupKey = json.optString("orderLookupKey")
                    .ifBlank { json.optString("orderNo") },
                updatedAt = json.optLong("updatedAt", 0L),
            )
        }.getOrNull()

    private fun recordPreferenceKey(storageKey: String): String {
        // A missing session or blank user id maps to guest, so user 42 with key abc gives
        // aiChatCheckout.42.abc.
        val uid = sessionStore.currentSession()?.userId?.trim().orEmpty().ifBlank { "guest" }
        return "aiChatCheckout.$uid.$storageKey"
    }
}
