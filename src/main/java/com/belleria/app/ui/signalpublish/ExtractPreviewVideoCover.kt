/*
 * Gets a preview video's cover URI from extractVideoCoverUriBlocking, passing the application
 * context rather than the given one.
 */
package com.belleria.app.ui.signalpublish

import android.content.Context
import android.net.Uri

private suspend fun SignalPublishViewModel.extractPreviewVideoCover(context: Context, videoUri: Uri): Uri? =
    extractVideoCoverUriBlocking(context.applicationContext, videoUri)
