/*
 * Fetches an activity's detail for sharing and turns every failure into null for the caller.
 */
package com.belleria.app.ui

import android.util.Log
import com.belleria.app.AppGraph
import com.belleria.feature.lumi.data.GoPlayActivityDetailDto
import java.util.concurrent.CancellationException

/** 从 GoPlay API 拉取活动详情（用于分享），失败返回 null。 */
private suspend fun fetchGoPlayActivityDetail(activityId: String): GoPlayActivityDetailDto? =
    try {
        val r = AppGraph.goPlayApi.getActivityDetail(activityId)
        // A non-2xx response yields null without logging. A successful response can still yield
        // null if it has no body.
        if (r.isSuccessful) r.body() else null
    } catch (c: CancellationException) {
        // Cancellation is rethrown so the generic catch below cannot swallow coroutine
        // cancellation.
        throw c
    } catch (e: Exception) {
        Log.w("GoPlayPublishShare", "getActivityDetail failed: ${e.message}", e)
        null
    }
