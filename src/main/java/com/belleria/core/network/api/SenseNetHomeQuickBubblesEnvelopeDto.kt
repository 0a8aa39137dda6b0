/*
 * Decodes the quick bubbles response envelope and reconciles the two places its item list may
 * appear.
 */
package com.belleria.core.network.api

import com.squareup.moshi.Json

/**
 * 首页 Quick Bubbles：`items` 可在 `data.items` 或顶层 `items`；兼容 `code`/`message` 与 `msg`。
 */
data class SenseNetHomeQuickBubblesEnvelopeDto(
    @Json(name = "code") val code: Int? = null,
    @Json(name = "message") val message: String? = null,
    @Json(name = "msg") val msg: String? = null,
    @Json(name = "data") val data: SenseNetHomeQuickBubblesDto? = null,
    @Json(name = "items") val items: List<SenseNetHomeQuickBubbleItemDto>? = null,
) {
    /**
     * A missing code counts as success, as do 0, 1000 and 200.
     */
    val isSuccess: Boolean
        get() = code == null || code == 0 || code == 1000 || code == 200

    /**
     * A non-null data.items wins even when empty; if both lists are null, the result is emptyList.
     */
    fun resolvedItems(): List<SenseNetHomeQuickBubbleItemDto> =
        data?.items ?: items ?: emptyList()
}
