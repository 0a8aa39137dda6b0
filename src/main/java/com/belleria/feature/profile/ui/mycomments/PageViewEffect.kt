/*
 * On dispose, reports this page with the time elapsed since the stored entry time.
 */
package com.belleria.feature.profile.ui.mycomments

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableLongState

/**
 * 离开页时上报停留时长。
 */
private class PageViewEffect(
    private val enteredAtMs: MutableLongState,
    private val onPageView: (String, String, Long) -> Unit,
) : DisposableEffectResult {

    override fun dispose() {
        val t0 = enteredAtMs.longValue
        if (t0 <= 0L) return
        // Zeroing it means a repeated dispose reports nothing.
        enteredAtMs.longValue = 0L
        // A clock moved backward gives 0, not a negative value.
        val duration = (System.currentTimeMillis() - t0).coerceAtLeast(0L)
        onPageView("my_comments", "android://page/profile/my_comments", duration)
    }
}
