package com.belleria.app.ui.signalpublish

import android.content.Context
import android.net.Uri

/** Extracts publish cover from selected video. */
internal suspend fun SignalPublishViewModel.extractVideoCover(app: Context, uri: Uri): Uri? {
    // Calls the blocking extractor directly, so it runs on the caller's dispatcher.
    return extractVideoCoverUriBlocking(app, uri)
}
