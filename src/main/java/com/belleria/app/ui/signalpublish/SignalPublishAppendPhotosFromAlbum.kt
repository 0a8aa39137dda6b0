/*
 * Persists each album URI as a new media item and schedules its upload, in list order.
 */
package com.belleria.app.ui.signalpublish

import android.content.Context
import android.net.Uri

internal class SignalPublishAppendPhotosFromAlbum(
    private val toAdd: List<Uri>,
    private val viewModel: SignalPublishViewModel,
    private val appCtx: Context,
) {
    fun run() {
        for (uri in toAdd) {
            // A null item skips only that URI, and the loop goes on to the rest.
            val item = viewModel.persistNewMediaItemFromUri(appCtx, uri) ?: continue
            viewModel.scheduleUpload(item)
        }
    }
}
