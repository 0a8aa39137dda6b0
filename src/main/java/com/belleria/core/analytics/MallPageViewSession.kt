/*
 * Tracks one mall page visit by counting the distinct controls touched and measuring stay time
 * that only grows while the app is in the foreground. start must run first, because touches and
 * foreground changes arriving before it are dropped. mallContentObjectsJson turns content items
 * into a JSON array string and leaves out empty names and categories.
 */
package com.belleria.core.analytics

import org.json.JSONArray
import org.json.JSONObject

/**
 * 商城页面会话：停留时长、控件点击去重、前后台暂停。
 */
class MallPageViewSession {
    private val duration = PageForegroundDurationTracker()
    /**
     * A set, so touching the same control twice still counts once.
     */
    private val touchIds = linkedSetOf<String>()
    private var started = false

    val isStarted: Boolean
        get() = started

    fun start(nowMs: Long, appInForeground: Boolean) {
        // Clearing here lets a restarted session begin a fresh touch count and duration.
        touchIds.clear()
        duration.reset(nowMs, appInForeground)
        started = true
    }

    fun recordTouch(controlId: String) {
        if (!started || controlId.isEmpty()) return
        touchIds.add(controlId)
    }

    fun touchCount(): Int = touchIds.size

    fun onAppForegroundChanged(isForeground: Boolean, nowMs: Long) {
        if (!started) return
        duration.onAppForegroundChanged(isForeground, nowMs)
    }

    fun finishDurationMs(nowMs: Long): Long = duration.finish(nowMs)
}

fun mallContentObjectsJson(items: List<MallContentObject>): String {
    // An empty list returns "[]" without building any JSON objects.
    if (items.isEmpty()) return "[]"
    return JSONArray().apply {
        for (item in items) {
            put(
                JSONObject().apply {
                    put("content_type", item.contentType)
                    put("content_id", item.contentId)
                    if (!item.contentName.isNullOrEmpty()) put("content_name", item.contentName)
                    if (!item.contentCategory.isNullOrEmpty()) put("content_category", item.contentCategory)
                },
            )
        }
    }.toString()
}
