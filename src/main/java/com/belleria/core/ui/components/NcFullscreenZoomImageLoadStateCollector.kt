/*
 * Turns a stream of Coil painter states for one fullscreen image into shared Compose state. A
 * success marks the raw and request URL pair as loaded and records the image's size. Each error
 * moves the request URL one step along a fallback chain until failure is flagged as terminal.
 * Loading and empty states change nothing.
 */
package com.belleria.core.ui.components

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import coil.compose.AsyncImagePainter
import com.belleria.core.common.media.MediaUrlUtils
import kotlinx.coroutines.flow.FlowCollector

private class NcFullscreenZoomImageLoadStateCollector(
    private val rawImageUrl: String,
    private val fullImageLoadedByUrl: SnapshotStateMap<String, Boolean>,
    private val terminalLoadFailureState: MutableState<Boolean>,
    private val hdRequestUrlState: MutableState<String>,
    private val intrinsicWState: MutableFloatState,
    private val intrinsicHState: MutableFloatState,
) : FlowCollector<AsyncImagePainter.State> {
    override suspend fun emit(value: AsyncImagePainter.State) {
        when (value) {
            is AsyncImagePainter.State.Success -> {
                terminalLoadFailureState.value = false
                // The key joins the raw URL and the current request URL with a separator, so each
                // request URL tried for the same image is marked loaded separately.
                fullImageLoadedByUrl[rawImageUrl + "\u0001" + hdRequestUrlState.value] = true
                val d = value.result.drawable
                val iwF = d.intrinsicWidth.toFloat()
                val ihF = d.intrinsicHeight.toFloat()
                // Non-positive sizes, such as the -1 a drawable reports when it has no intrinsic
                // size, keep the previously recorded dimensions.
                if (iwF > 0f && ihF > 0f) {
                    intrinsicWState.floatValue = iwF
                    intrinsicHState.floatValue = ihF
                }
            }

            is AsyncImagePainter.State.Error -> {
                // Retry with the original object URL, then the raw URL, before giving up.
                val trimmed = rawImageUrl.trim()
                val originalUrl = MediaUrlUtils.originalImageObjectUrl(rawImageUrl)
                val current = hdRequestUrlState.value
                when {
                    // Each Error moves one step down the fallback chain: original object URL, then
                    // trimmed raw URL. Failure is terminal once the current URL is the trimmed URL,
                    // or the trimmed URL is empty.
                    current != originalUrl && current != trimmed -> {
                        // The failure flag is cleared on each step so a retry is not shown as
                        // failed while the next URL loads.
                        terminalLoadFailureState.value = false
                        hdRequestUrlState.value = originalUrl
                    }

                    // If the original object URL equals the trimmed URL, the first branch already
                    // requested it, so the next error lands in the terminal branch.
                    trimmed.isNotEmpty() && current != trimmed -> {
                        terminalLoadFailureState.value = false
                        hdRequestUrlState.value = trimmed
                    }

                    else -> terminalLoadFailureState.value = true
                }
            }

            else -> Unit
        }
    }
}
