/*
 * Coil listener that writes the loaded image's width-to-height ratio into shared Compose state on
 * success; start, error and cancel leave the state untouched, so a failed load keeps the previous
 * value, possibly null.
 */
package com.belleria.app.ui.signalpublish

import androidx.compose.runtime.MutableState
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import kotlin.math.abs

internal class WaterfallSignalHeroImageListener(
    private val state: MutableState<Float?>,
) : ImageRequest.Listener {
    override fun onStart(request: ImageRequest) {}

    override fun onSuccess(
        request: ImageRequest,
        result: SuccessResult,
    ) {
        val d = result.drawable
        val iw = d.intrinsicWidth
        val ih = d.intrinsicHeight
        // Drawables with no intrinsic size report non-positive dimensions; skipping them avoids
        // dividing by zero or storing a negative ratio.
        if (iw <= 0 || ih <= 0) return
        // For example 1200 by 800 gives 1.5; a later 1.51 differs by under 0.02, so the state is
        // not rewritten and no recomposition follows.
        val wOverH = iw.toFloat() / ih
        val prev = state.value
        // Only store the ratio when it is new or changed noticeably.
        if (prev == null || abs(prev - wOverH) > 0.02f) {
            state.value = wOverH
        }
    }

    override fun onError(
        request: ImageRequest,
        result: ErrorResult,
    ) {}

    override fun onCancel(request: ImageRequest) {}
}
